/*
 * Drives the region main page under Robolectric against the backend rule's server. One test signs
 * user 1 in, opens region 1 and waits for its header, members and preview to fill in. It then
 * clicks follow twice, checking both the button and the regionFollows rows. The other test inserts
 * a video awaiting review and checks the three tabs' counts and first items. Both tests build the
 * activity from an Intent whose id extra is "1".
 */
package com.selveno.bdregion;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selveno.bdintegral.Users;
import com.selveno.bdregion.R;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregioncircle.fragment.RegionCircleListFragment;
import com.selveno.bdregionlive.fragment.RegionLiveListFragment;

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

/**
 * J11 the region main page: the region, its trailer and fans from the backend, and the follow toggle;
 * its live, video and review tabs with their counts.
 */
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
        // The condition covers the region item, member children and a visible preview, so every
        // text asserted below is filled in before it is read.
        BackendRule.await(() -> page.regionItem != null && page.membersLayout.getChildCount() > 0
                && page.previewContainer.getVisibility() == View.VISIBLE);
        assertEquals("城区", page.nameText.getText().toString());
        assertEquals("郊区", page.distinctNameText.getText().toString());
        assertEquals("1人已关注", page.followCountText.getText().toString());
        assertEquals("图书馆开馆直播", page.previewDescribeText.getText().toString());
        assertEquals("观看", page.editPreviewButton.getText().toString());
        TextView follow = page.followButton;
        assertEquals("关注", follow.getText().toString());

        // The first click follows: the test waits for the button to become selected, then checks
        // the label flipped and exactly one regionFollows row links user 1 to region 1.
        follow.performClick();
        BackendRule.await(follow::isSelected);
        assertEquals("已关注", follow.getText().toString());
        assertEquals(1, store.count("regionFollows", r -> Store.is(r, "userId", "1") && Store.is(r, "regionId", "1")));

        // The second click unfollows; after it no regionFollows row for user 1 remains, for any
        // region.
        follow.performClick();
        BackendRule.await(() -> !follow.isSelected());
        assertEquals("关注", follow.getText().toString());
        assertTrue(store.filter("regionFollows", r -> Store.is(r, "userId", "1")).isEmpty());
    }

    @Test
    public void showsRegionTabs() throws Exception {
        Store store = backend.server().store();
        // The review tab's count of 1 and its first title both come from this inserted row with
        // status 0, owned by user 3 in region 1.
        JsonObject waiting = new JsonObject();
        waiting.addProperty("title", "待审的视频");
        waiting.addProperty("userId", "3");
        waiting.addProperty("regionId", "1");
        waiting.addProperty("status", 0);
        store.insert("circleVideos", waiting);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionMainPageActivity.class).putExtra("id", "1");
        RegionMainPageActivity page = Robolectric.buildActivity(RegionMainPageActivity.class, intent).setup().get();
        // Tabs 0 and 1 show their counts in count_text, with full-width parentheses, while tab 2
        // shows a bare number in count_msg. Waiting until all three are non-empty avoids reading a
        // label that has not been set yet.
        BackendRule.await(() -> page.fragments != null && page.fragments.size() == 3 && count(page, 0, R.id.count_text).length() > 0
                && count(page, 1, R.id.count_text).length() > 0 && count(page, 2, R.id.count_msg).length() > 0);
        assertEquals("（1）", count(page, 0, R.id.count_text));
        assertEquals("（2）", count(page, 1, R.id.count_text));
        assertEquals("1", count(page, 2, R.id.count_msg));
        RegionLiveListFragment lives = (RegionLiveListFragment) page.fragments.get(0);
        assertEquals("图书馆开馆回放", lives.adapter.items.get(0).getAnchorLog().getTitle());
        RegionCircleListFragment videos = (RegionCircleListFragment) page.fragments.get(1);
        assertEquals("江边的日出", videos.adapter.dataSource.getItem(0, videos.source).getTitle());
        RegionCircleListFragment review = (RegionCircleListFragment) page.fragments.get(2);
        assertEquals("待审的视频", review.adapter.dataSource.getItem(0, review.source).getTitle());
    }

    /**
     * Reads the count label from the custom view of the tab at index tab; it throws
     * NullPointerException if that tab or its custom view does not exist yet.
     */
    private static String count(RegionMainPageActivity page, int tab, int id) {
        return ((TextView) page.tabLayout.getTabAt(tab).getCustomView().findViewById(id)).getText().toString();
    }
}
