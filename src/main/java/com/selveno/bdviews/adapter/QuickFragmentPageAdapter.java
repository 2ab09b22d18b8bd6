/*
 * Feeds a ViewPager from two parallel lists, fragments and titles, matched by position. update
 * replaces both and calls notifyDataSetChanged, after which the pager asks getItemPosition about
 * each page it holds: a fragment still in the new list moves to its new index, one that is gone
 * gets POSITION_NONE and is removed. Only the current page is resumed.
 */
package com.selveno.bdviews.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages of fragments with tab titles for a ViewPager. update swaps in new pages and titles; pages
 * that are no longer in the list are dropped.
 */
public class QuickFragmentPageAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private List<T> fragments;
    private List<String> titles;

    public QuickFragmentPageAdapter(FragmentManager manager, List<T> fragments, List<String> titles) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    public QuickFragmentPageAdapter(FragmentManager manager, List<T> fragments, String[] titles) {
        // The array is copied into a new ArrayList, so later writes to the array don't reach the
        // adapter.
        this(manager, fragments, new ArrayList<>(Arrays.asList(titles)));
    }

    public void update(List<T> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = new ArrayList<>(Arrays.asList(titles));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // For example, if update moves a fragment from index 2 to 0, this returns 0 and the pager
        // moves that page.
        int index = fragments == null ? -1 : fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles give null instead of throwing: with three fragments and two titles, page
        // 2 has no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
