/*
 * Hosts DigitalLnFragment in a bare FragmentActivity, passing the page settings as a "config" JSON
 * string in its arguments. With a config, the test waits for both channel lists, the banner and
 * the flash headline. It then checks counts, list names, the first icon entry, the floating ad and
 * the screens that taps open. Without a config, it checks that the page settles and that its taps
 * start nothing. Each test removes the fragment once it is done.
 */
package com.selveno.bdarticles.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** J21: the digital page, hosted as a page fragment with its "config", shows its lists and entries. */
@RunWith(RobolectricTestRunner.class)
public class DigitalLnFragmentTest {
    /**
     * Nested values such as icons, pic and float_ad are JSON held inside strings. top_count '3'
     * matches the three rows each list is expected to have, channel02_name is the expected name of
     * the second list, and float_ad with show 1 matches the floating view being visible.
     */
    private static final String CONFIG = "{channel01_id:'21', channel02_id:'22', channel02_name:'建设方案',"
            + " icons:'[{pic:\"a.png\",text:\"办事\",link:\"https://example.org/1\"},{pic:\"b.png\",text:\"查询\",link:\"https://example.org/2\"}]',"
            + " top_count:'3', banners:'1,2', pic:'{url:\"p.png\",link:\"https://example.org/p\"}',"
            + " float_ad:'{icon:\"f.png\",link:\"https://example.org/f\",type:0,show:1}'}";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsItsListsAndEntries() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("config", CONFIG);
        DigitalLnFragment fragment = DigitalLnFragment.newInstance(args);
        // commitNow runs the add at once, so getView is already non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        RecyclerView list1 = root.findViewById(R.id.digital_list1);
        RecyclerView list2 = root.findViewById(R.id.digital_list2);
        TextSwitcher flash = root.findViewById(R.id.flash_title);
        // The lists, banner and headline load separately, so all of them must be ready before the
        // assertions.
        BackendRule.await(() -> list1.getAdapter() != null && list2.getAdapter() != null
                && ((View) root.findViewById(R.id.banner_card_view)).getVisibility() == View.VISIBLE
                && list1.getChildCount() > 0 && flash.getCurrentView() != null
                && "数字政务服务再提速".equals(((TextView) flash.getCurrentView()).getText().toString()));
        assertEquals(3, list1.getAdapter().getItemCount());
        assertEquals(3, list2.getAdapter().getItemCount());
        // The config gives no name for the first list, so this name comes from the loaded data.
        assertEquals("数字快讯", ((TextView) root.findViewById(R.id.list_name1)).getText().toString());
        assertEquals("建设方案", ((TextView) root.findViewById(R.id.list_name2)).getText().toString());
        assertEquals("办事", ((TextView) root.findViewById(R.id.title1)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.new_digital_float).getVisibility());

        list1.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DigitalArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The first list's name is handed on to the article screen as its TITLE extra.
        assertEquals("数字快讯", opened.getStringExtra("TITLE"));
        root.findViewById(R.id.list_more2).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DigitalVideoActivity.class.getName(), opened.getComponent().getClassName());
        // The string id '22' from the config arrives as the integer channel extra.
        assertEquals(22, opened.getIntExtra(DigitalVideoActivity.EXTRA_CHANNEL_ID, 0));
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void pageWithoutConfigOpensAndIgnoresTaps() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty Bundle means the fragment runs with no config at all.
        DigitalLnFragment fragment = DigitalLnFragment.newInstance(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // RefreshState.None is the idle state, reached once the first refresh has finished.
        BackendRule.await(() -> fragment.refreshLayout.getState() == RefreshState.None);
        root.findViewById(R.id.pic).performClick();
        root.findViewById(R.id.list_more1).performClick();
        // With no config, neither the picture nor the first list's more button starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
