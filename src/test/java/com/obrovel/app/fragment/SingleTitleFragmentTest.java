/*
 * Hosts the element-page tab for tab id 4 and checks that its content is built after the element
 * list request and rebuilt to the same size by a refresh. Hit counts on the fake server show the
 * refresh really fetched again.
 */
package com.obrovel.app.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.obrovel.app.R;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import com.selveno.bdelements.ElementConfig;

@RunWith(RobolectricTestRunner.class)
public class SingleTitleFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void elementPageIsBuiltAndPullToRefreshLoadsItAgain() throws Exception {
        ElementConfig.getInstance().init(null);
        SingleTitleFragment fragment = new SingleTitleFragment();
        MainPageFragmentTest.host(fragment, 4);
        LinearLayout content = fragment.getView().findViewById(R.id.content);
        // Requiring exactly one hit as well as children ensures the first load is done and nothing
        // has fetched twice.
        BackendRule.await(() -> content.getChildCount() > 0 && backend.server().hits("script-server/api/element/list") == 1);
        int views = content.getChildCount();

        // Calls the refresh callback directly instead of simulating a pull gesture.
        fragment.onRefresh((CustomSmartRefreshLayout) fragment.getView().findViewById(R.id.refresh_layout));
        BackendRule.await(() -> backend.server().hits("script-server/api/element/list") == 2);
        // The same child count after the second load means refresh replaces content rather than
        // appending.
        BackendRule.await(() -> content.getChildCount() == views);
        assertEquals(views, content.getChildCount());
    }
}
