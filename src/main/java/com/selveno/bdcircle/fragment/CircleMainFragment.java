/*
 * Sets up the title without a back button in initViews. initData then puts the all-posts feed
 * (type 0, no ids, no title) into a child container and requests the banners, showing the banner
 * only when some arrive.
 */
package com.selveno.bdcircle.fragment;

import android.view.View;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.views.CircleTitleView;
import com.selveno.bdcircle.views.CornerImageBanner;

import java.util.List;

import callback.LoadCallback;
import request.CircleRequests;

/**
 * The circle tab: its title with the publish button, the circle's banners, and the feed of all
 * posts.
 */
public class CircleMainFragment extends BaseFragment {
    public CircleTitleView titleView;
    public CornerImageBanner banner;

    @Override
    public int getLayout() {
        return R.layout.fragment_circle_main;
    }

    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.circle_title_view);
        banner = view.findViewById(R.id.circle_banner);
        titleView.hideBackButton();
        titleView.setTitle(getString(R.string.circle_title));
    }

    @Override
    public void initData() {
        // The feed is added only when the container is empty, so a restored child fragment is not
        // covered by a second list.
        if (getChildFragmentManager().findFragmentById(R.id.circle_list_frame) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.circle_list_frame, CircleListFragment.newInstance(0, null, null, false))
                    .commit();
        }
        CircleRequests.run(activity, this, CircleRequests.api(activity).getBanners(), new LoadCallback<List<Banner>>() {
            @Override
            public void success(List<Banner> data) {
                // A null or empty list, like an error, leaves the banner as the layout set it.
                if (data != null && !data.isEmpty()) {
                    banner.setVisibility(View.VISIBLE);
                    banner.setImages(data);
                }
            }

            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        });
    }
}
