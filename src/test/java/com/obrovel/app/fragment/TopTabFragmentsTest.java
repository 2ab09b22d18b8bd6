/*
 * Hosts the left and center top-tab fragments against the test backend and checks the tab titles
 * they build for different tab ids, the left one's feed and search button, and the center one's
 * busy view when the tabs request fails. Titles are compared as whole lists, so an extra or
 * missing tab fails the wait.
 */
package com.obrovel.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obrovel.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selveno.bdelements.activity.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import backend.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class TopTabFragmentsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void leftTopTabShowsItsPagesAndOpensSearch() throws Exception {
        TopTabLeftFragment fragment = new TopTabLeftFragment();
        androidx.appcompat.app.AppCompatActivity host = MainPageFragmentTest.host(fragment, 2);
        SmartTabLayout tabs = fragment.getView().findViewById(R.id.tab_layout);
        // Tab id 2 gives exactly two tabs; reading up to three means a third tab would break the
        // match.
        BackendRule.await(() -> MainPageFragmentTest.tabTitles(tabs, 3).equals(List.of("精选", "资讯")));
        BackendRule.await(() -> MainPageFragmentTest.shows(fragment.getView().findViewById(R.id.article_list), "航拍：江畔晨景"));

        // The search icon starts SearchActivity from the host activity.
        fragment.getView().findViewById(R.id.search_image_view).performClick();
        assertEquals(SearchActivity.class.getName(),
                Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leftTopTabTitlesItsLocalChannelWithItsCity() throws Exception {
        TopTabLeftFragment fragment = new TopTabLeftFragment();
        // With tab id 1, both fragments show the same three tabs, the local channel titled with
        // its city.
        MainPageFragmentTest.host(fragment, 1);
        SmartTabLayout tabs = fragment.getView().findViewById(R.id.tab_layout);
        BackendRule.await(() -> MainPageFragmentTest.tabTitles(tabs, 4).equals(List.of("推荐", "城区", "视频")));
    }

    @Test
    public void centerTopTabTitlesItsLocalChannelWithItsCity() throws Exception {
        TopTabCenterFragment fragment = new TopTabCenterFragment();
        MainPageFragmentTest.host(fragment, 1);
        SmartTabLayout tabs = fragment.getView().findViewById(R.id.tab);
        BackendRule.await(() -> MainPageFragmentTest.tabTitles(tabs, 4).equals(List.of("推荐", "城区", "视频")));
    }

    @Test
    public void centerTopTabShowsTheBusyViewWhenTheBackendTurnsRequestsAway() throws Exception {
        // Replaces the tabs endpoint handler before the fragment exists, so its first request gets
        // status 503.
        backend.server().get("script-server/api/page/tabs", req -> {
            throw new backend.BackendServer.Failure(503, "busy");
        });
        TopTabCenterFragment fragment = new TopTabCenterFragment();
        MainPageFragmentTest.host(fragment, 3);
        View busy = fragment.getView().findViewById(R.id.busy_view);
        // The busy view turns visible once the failed response is handled.
        BackendRule.await(() -> busy.getVisibility() == View.VISIBLE);
    }
}
