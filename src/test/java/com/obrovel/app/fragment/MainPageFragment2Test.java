/*
 * Hosts the second main-page fragment for tab 1 against the test backend and checks what it builds
 * from server data: channel tabs, the channel list saved in ChannelDao, the selected channel's
 * feed and the rotating hot searches. A second test visits the channel editor and returns with a
 * cancelled result, which must leave the tabs and the selection as they were. Hosting and the tab
 * and row lookups are shared with MainPageFragmentTest.
 */
package com.obrovel.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrovel.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.entity.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import channel.ChannelDao;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragment2Test {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void channelTabsTheSelectedFeedAndHotSearchesComeFromTheBackend() throws Exception {
        MainPageFragment2 fragment = new MainPageFragment2();
        // Sets tabId 1 as the argument and attaches synchronously, so getView is non-null right
        // after.
        MainPageFragmentTest.host(fragment, 1);
        SmartTabLayout tabs = fragment.getView().findViewById(R.id.tabs);
        // Waits for both the first tab and a known article, since both fill in asynchronously.
        BackendRule.await(() -> tabs.getTabAt(0) != null
                && MainPageFragmentTest.shows(fragment.getView().findViewById(R.id.article_list), "全市重点项目集中开工"));
        // the server's tabs of a shown type are stored, the unsupported type 99 is not
        assertEquals(List.of("推荐", "本地", "视频"), MainPageFragmentTest.tabTitles(tabs, 4));
        List<Long> stored = new ArrayList<>();
        for (Page page : new ChannelDao(RuntimeEnvironment.getApplication()).getAll()) {
            stored.add(page.getId());
        }
        // Stored ids are 11, 12 and 13 in that order; the type-99 page is neither shown nor saved.
        assertEquals(List.of(11L, 12L, 13L), stored);
        // The first tab's text size must be about 18 px; the 0.5 tolerance absorbs rounding.
        assertEquals(18f, ((TextView) tabs.getTabAt(0)).getTextSize(), 0.5f);
        ViewFlipper hots = fragment.getView().findViewById(R.id.hot_search_view_flipper);
        BackendRule.await(() -> hots.getChildCount() > 0);
        TextView first = (TextView) ((ViewGroup) hots.getChildAt(0)).getChildAt(0);
        assertEquals("重点项目", first.getText().toString());
        // Only checks that some colour was set on the hot-search text, not which one.
        assertTrue(first.getCurrentTextColor() != 0);
    }

    @Test
    public void leavingTheChannelEditorWithBackKeepsTheTabs() throws Exception {
        MainPageFragment2 fragment = new MainPageFragment2();
        Activity host = MainPageFragmentTest.host(fragment, 1);
        SmartTabLayout tabs = fragment.getView().findViewById(R.id.tabs);
        // Waiting for the third tab makes sure the tab list is complete before the editor opens.
        BackendRule.await(() -> tabs.getTabAt(2) != null);
        fragment.getView().findViewById(R.id.edit_channel_button).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ChannelEditActivity.class.getName(), editing.intent.getComponent().getClassName());
        // back from the editor: no result data
        shadowOf(host).receiveResult(editing.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("推荐", "本地", "视频"), MainPageFragmentTest.tabTitles(tabs, 4));
        // The selection stays on the first tab.
        assertEquals(0, fragment.selectedTab);
    }
}
