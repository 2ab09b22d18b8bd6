package com.selveno.bdarticles.fragment;

/** The videos of one media outlet (argument "mediaId"), newest first. */
public class MediaVideoFragment extends MediaArticleFragment {
    @Override
    public boolean videosOnly() {
        return true;
    }
}
