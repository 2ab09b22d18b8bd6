package com.selveno.bdarticles.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.selveno.bdbase.entity.Banner;

import java.util.List;

/**
 * Builds the looping banner of a page from its loaded banners: a BannerUtil of the given height
 * (px), with or without the banner titles, turning its pages by itself.
 */
public class BannerCreator {
    private final Activity activity;
    private final boolean showTitle;
    private final int height;

    /** bannerIds: the comma-separated ids the banners were loaded by; the banners themselves come to create. */
    public BannerCreator(Activity activity, boolean showTitle, int height, String bannerIds) {
        this.activity = activity;
        this.showTitle = showTitle;
        this.height = height;
    }

    public BannerUtil create(List<Banner> banners) {
        BannerUtil bannerUtil = new BannerUtil(activity);
        bannerUtil.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bannerUtil.setTitleShow(showTitle);
        bannerUtil.setBanners(banners);
        bannerUtil.startAutoPlay();
        return bannerUtil;
    }
}
