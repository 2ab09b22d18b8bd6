/*
 * Shows a paged strip of rounded banner images in a BannerViewPager, and tapping an image opens
 * its link through AppRouter. show first sizes the pager from the given width and aspect ratio and
 * installs a CenterAdapter, then asks a BannerLoader to fetch banners from the url. The loader
 * callback stores the list in banners. On finish it either passes the list to the pager and shows
 * the view, or hides the view when no list arrived.
 */
package com.selveno.bdlive.view.livebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import loader.BannerLoader;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdlive.R;

import java.util.List;

import app.router.AppRouter;
import image.ImageLoader;

/**
 * 中心view
 */
public class BannerCenterView extends RelativeLayout {
    private BannerViewPager viewPager;
    private Context context;
    /**
     * Filled by the loader's success callback. It stays null until a load succeeds, and a later
     * failed load leaves the previous list in place.
     */
    private List banners;

    private double aspectWidth, aspectHeight;
    private int sidePadding;
    /**
     * Pixel size of the dp8 dimension, read once in initView. It is used only as the rounding
     * argument to ImageLoader.loadRounded and is not the side padding.
     */
    private int padding;
    private BannerLoader bannerLoader;

    public BannerCenterView(@NonNull Context context) {
        this(context, null);
    }

    public BannerCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_live_banner_center, this);
        viewPager = findViewById(R.id.banner_view_pager);
        padding = context.getResources().getDimensionPixelOffset(com.selveno.bdviews.R.dimen.dp8);
    }

    /**
     * 加载数据
     *
     * @param url
     */
    private void loadBanners(String url) {
        // The loader and its callback are created on the first load and reused, so repeated show
        // calls share one callback that writes into the same fields.
        if (bannerLoader == null) {
            bannerLoader = new BannerLoader(context, new BannerLoader.LoadCallback() {
                @Override
                public void success(List<Banner> banners) {
                    BannerCenterView.this.banners = banners;
                }

                @Override
                public void error(int t, String message) {

                }

                @Override
                public void finish() {
                    // Visibility follows whatever banners holds at this point, so a failed reload
                    // keeps an earlier list on screen. A null or empty list hides the whole view
                    // instead of showing an empty pager.
                    if (banners != null && !banners.isEmpty()) {
                        setVisibility(VISIBLE);
                        viewPager.setupViewPager(banners);
                    } else {
                        setVisibility(GONE);
                    }
                }
            });
        }
        bannerLoader.load(url, null);
    }

    /**
     * 设置宽高比
     *
     * @param width
     * @param aspectWidth
     * @param aspectHeight
     * @param padding
     */
    private void setupLayout(int width, double aspectWidth, double aspectHeight, int padding) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        this.sidePadding = padding;
        // The padding parameter shadows the field of that name, so sidePadding takes the caller's
        // value. Example for 16:9 with width 1080, padding 40 and an 18-pixel gap dimension: (1080
        // - 80 - 18) * 9 / 16 = 552.375, truncated to 552.
        int height = (int) (((width - (sidePadding * 2) -
                getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6)) * aspectHeight) / aspectWidth);
        viewPager.setPadding(sidePadding);
        viewPager.getLayoutParams().height = height;
        viewPager.setAdapter(new CenterAdapter());
    }

    public void show(String url, int width, double aspectWidth, double aspectHeight, int padding) {
        setupLayout(width, aspectWidth, aspectHeight, padding);
        loadBanners(url);
    }

    /**
     * 点击跳转
     *
     */
    private class CenterAdapter extends BaseBannerAdapter {
        View createItemView(final Banner banner) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_live_banner_center, null);
            ImageView imageView = convertView.findViewById(R.id.image);
            ImageLoader.loadRounded(context, banner.getPic(),
                    imageView, com.selveno.bdviews.R.drawable.pic_loading_r8, padding);
            convertView.setOnClickListener(v -> openLink(banner, v));
            return convertView;
        }

        private void openLink(Banner banner, View v) {
            AppRouter.openLinkAuto(banner.getLink(), context);
        }

        @Override
        public View createView(Object obj) {
            return createItemView((Banner) obj);
        }


    }
}
