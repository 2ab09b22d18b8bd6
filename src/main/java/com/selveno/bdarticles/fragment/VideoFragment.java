package com.selveno.bdarticles.fragment;

/**
 * A video channel's feed: its items are videos, opened (and played) in their detail screen.
 */
public class VideoFragment extends ArticleListFragment {
}
