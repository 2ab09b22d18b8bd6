package com.selveno.bdregion;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdintegral.Users;
import com.selveno.bdregion.activity.RegionMainPageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11 the region main page: the region, its trailer and fans from the backend, and the follow toggle. */
@RunWith(RobolectricTestRunner.class)
public class RegionMainPageTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsRegionAndTogglesFollow() throws Exception {
        Store store = backend.server().store();
        Users.signIn(store, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionMainPageActivity.class).putExtra("id", "1");
        RegionMainPageActivity page = Robolectric.buildActivity(RegionMainPageActivity.class, intent).setup().get();
        BackendRule.await(() -> page.regionItem != null && page.membersLayout.getChildCount() > 0
                && page.previewContainer.getVisibility() == View.VISIBLE);
        assertEquals("城区", page.nameText.getText().toString());
        assertEquals("郊区", page.distinctNameText.getText().toString());
        assertEquals("1人已关注", page.followCountText.getText().toString());
        assertEquals("图书馆开馆直播", page.previewDescribeText.getText().toString());
        assertEquals("观看", page.editPreviewButton.getText().toString());
        TextView follow = page.followButton;
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        BackendRule.await(follow::isSelected);
        assertEquals("已关注", follow.getText().toString());
        assertEquals(1, store.count("regionFollows", r -> Store.is(r, "userId", "1") && Store.is(r, "regionId", "1")));

        follow.performClick();
        BackendRule.await(() -> !follow.isSelected());
        assertEquals("关注", follow.getText().toString());
        assertTrue(store.filter("regionFollows", r -> Store.is(r, "userId", "1")).isEmpty());
    }
}
