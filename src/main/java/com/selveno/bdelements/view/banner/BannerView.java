package com.selveno.bdelements.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.entity.BannerConfig;

import java.util.List;

import lifecycle.VideoLifecycle;
import loader.BannerLoader;

/**
 * The picture banner element: a BannerUtil sized to the configured aspect across the page width
 * (less a margin at each side), showing the banners of the config's ids (loadData) or banners
 * already at hand (setData). It stops turning while its page is paused or it is out of sight.
 */
public class BannerView extends FrameLayout implements VideoLifecycle.LifecycleListener {
    private final BannerUtil banner;
    private final int horizontalMargin;
    private BannerLoader loader;
    private BannerConfig config;
    private int contentWidth;
    private List<Banner> banners;

    public BannerView(Context context) {
        super(context);
        horizontalMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        banner = new BannerUtil(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        addView(banner, params);
    }

    /** Sizes the banner for the width (px) and loads the banners named by the config. */
    public void loadData(int width, BannerConfig config) {
        applyConfig(width, config);
        if (loader == null) {
            loader = new BannerLoader(getContext(), new BannerLoader.LoadCallback() {
                @Override
                public void success(List<Banner> loaded) {
                    banners = loaded;
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {
                    if (banners == null || banners.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        show();
                    }
                }
            });
        }
        loader.load(config.getIds(), config.getRegion());
    }

    /** Sizes the banner for the width (px) and shows the given banners; null hides the view. */
    public void setData(int width, List<Banner> data, BannerConfig config) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        applyConfig(width, config);
        banners = data;
        show();
    }

    private void applyConfig(int width, BannerConfig config) {
        this.config = config;
        contentWidth = width - horizontalMargin * 2;
        LayoutParams params = (LayoutParams) banner.getLayoutParams();
        params.height = (int) (contentWidth * config.getHeight() / config.getWidth());
        banner.setLayoutParams(params);
        banner.setTitleShow(config.isShowTitle());
    }

    private void show() {
        setVisibility(VISIBLE);
        banner.setBanners(banners, config.getIndicator(), contentWidth, config.getIntervalTime());
        banner.startAutoScroll();
    }

    @Override
    public void onPause(View who) {
        banner.stopAutoScroll();
    }

    @Override
    public void onResume(View who) {
        banner.startAutoScroll();
    }

    @Override
    public void onDestroy(View who) {
        banner.stopAutoScroll();
    }
}
