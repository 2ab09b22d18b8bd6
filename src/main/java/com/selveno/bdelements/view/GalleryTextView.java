/*
 * setListConfig parses the list into items and gives the ViewPager a FragmentStatePagerAdapter
 * whose pages are SimpleFragment instances built from items and a position. It then starts turn.
 * turn advances the pager one page, wrapping from the last page to the first, and reposts itself
 * after the banner speed read from ElementConfig at that step. With one item or none, turn stops.
 * onDetachedFromWindow removes the pending turn.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Gallery;
import com.selveno.bdelements.fragment.SimpleFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import json.GsonHolder;

/**
 * The text gallery element: its titles one page at a time (SimpleFragment pages), turning every
 * banner interval; tapping a page opens its link. It needs a FragmentActivity.
 */
public class GalleryTextView extends FrameLayout {
    private final ViewPager pager;
    /**
     * Starts empty so turn and getCount work before any config; each successful setListConfig
     * replaces it.
     */
    private List<Gallery> items = new ArrayList<>();

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Example: 3 items at page 2 go to (2+1)%3 = 0, the first page, animated.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
                // The speed is read again each round, in seconds, and *1000L converts it to
                // milliseconds in long arithmetic.
                postDelayed(this, ElementConfig.getInstance().getBannerSpeed() * 1000L);
            }
        }
    };

    public GalleryTextView(Context context) {
        super(context);
        pager = new ViewPager(context);
        // A generated id gives the pager the container id the fragment manager needs to place its
        // pages.
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.gallery_text_height)));
    }

    /** Shows the config's "list" of {title, link}; a config that can't be read hides the view. */
    public void setListConfig(String config) {
        try {
            String list = new JSONObject(config).getJSONArray("list").toString();
            // Gson reads the array as Gallery objects. A JSONException, from a missing "list" or
            // bad JSON, hides the view and keeps the previous items and adapter.
            items = GsonHolder.getInstance().getGson().fromJson(list, new TypeToken<ArrayList<Gallery>>() {
            }.getType());
        } catch (JSONException e) {
            setVisibility(GONE);
            return;
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
        pager.setAdapter(new FragmentStatePagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return SimpleFragment.newInstance(items, position);
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        // Removing first keeps repeated setListConfig calls from running two turn loops at once.
        removeCallbacks(turn);
        postDelayed(turn, ElementConfig.getInstance().getBannerSpeed() * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop once the view leaves the window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
