/*
 * Shows a gallery of titled banner cards with a row of equal-width dots and a label giving the
 * banner count. show sizes the BannerViewPager and installs a TopAdapter, then a BannerLoader
 * fetches the list. On finish the pager receives the list, the label shows the count, and one dot
 * per banner is built with the first one enabled. The page listener reduces each selected position
 * modulo the list size and moves the enabled state from currentIndex to the new dot.
 */
package com.selveno.bdlive.view.livebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import loader.BannerLoader;

import image.ImageLoader;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdlive.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import screen.ScreenUtil;

import java.util.List;

import app.router.AppRouter;

/**
 * 顶部 banner
 */
public class BannerTopView extends RelativeLayout {
    private BannerViewPager viewPager;
    private Context context;
    private List banners;
    /**
     * Index of the enabled dot. It is reset to 0 whenever a new list rebuilds the dots.
     */
    private int currentIndex = 0;

    private double aspectWidth, aspectHeight;
    private int sidePadding;
    /**
     * Pixel size of dp4, used as the rounding argument to loadRounded for each card image rather
     * than for the dots.
     */
    private int pointSize;
    private BannerLoader bannerLoader;

    private FontTextView totalText;
    private LinearLayout indicators;
    private int indicatorMargin;
    private int bannerCount;

    public BannerTopView(@NonNull Context context) {
        this(context, null);
    }


    public BannerTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 添加指示点
     *
     * @param enable
     */
    void addIndicator(boolean enable, int index) {
        BaseImageView imageView = new BaseImageView(context);
        imageView.setBackgroundResource(R.drawable.selector_live_banner_point);
        imageView.setEnabled(enable);
        // Zero width with weight 1 makes all dots share the row equally, each 4 dp high. Every dot
        // after the first gets a left gap, so 5 dots leave 4 gaps.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                0, ScreenUtil.dp2px(context, 4.0F));
        lp1.weight = 1;
        if (index != 0) {
            lp1.leftMargin = indicatorMargin;
        }
        imageView.setLayoutParams(lp1);
        indicators.addView(imageView);
    }

    /**
     * 更新指示点
     *
     * @param previous
     * @param index
     */
    void updateIndicator(int previous, int index) {
        // The same index returns early. Otherwise the enabled state moves from the previous dot to
        // the new one for the selector background. getChildAt returns null for an index beyond the
        // child count, and the null checks absorb that.
        if (previous == index) {
            return;
        }
        currentIndex = index;
        View selectedIndicator = indicators.getChildAt(index);
        View previousIndicator = indicators.getChildAt(previous);
        if (selectedIndicator != null) {
            selectedIndicator.setEnabled(true);
        }
        if (previousIndicator != null) {
            previousIndicator.setEnabled(false);
        }
    }


    //初始化控件
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_live_banner_card, this);
        viewPager = findViewById(R.id.banner_view_pager);
        viewPager.setGallery(new GalleryTransformer());
        totalText = findViewById(R.id.banner_total);
        indicators = findViewById(R.id.indicators);
        pointSize = context.getResources().getDimensionPixelOffset(com.selveno.bdviews.R.dimen.dp4);
        indicatorMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp2);
        viewPager.setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is folded into the list size so any page index maps onto a dot.
                // With 4 banners, position 9 selects dot 1.
                int index = position % banners.size();
                updateIndicator(currentIndex, index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 加载数据
     *
     * @param url
     */
    private void loadBanners(String url) {
        if (bannerLoader == null) {
            // Created on the first load and reused, so later show calls write through the same
            // callback.
            bannerLoader = new BannerLoader(context, new BannerLoader.LoadCallback() {
                @Override
                public void success(List<Banner> banners) {
                    BannerTopView.this.banners = banners;
                    // Count of the list just received, used for the label text.
                    bannerCount = BannerTopView.this.banners.size();
                }

                @Override
                public void error(int t, String message) {

                }

                @Override
                public void finish() {
                    if (banners != null && !banners.isEmpty()) {
                        setVisibility(VISIBLE);
                        viewPager.setupViewPager(banners);
                        //绑定区域
                        totalText.setText(bannerCount + "场直播中");
                        // Old dots are removed before rebuilding so repeated loads do not stack
                        // rows. currentIndex restarts at 0 to match the first dot being enabled.
                        indicators.removeAllViews();
                        currentIndex = 0;
                        for (int i = 0; i < banners.size(); i++) {
                            addIndicator(i == 0, i);
                        }
                    } else {
                        //数据为空，取消显示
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
    void setupLayout(int width, double aspectWidth, double aspectHeight, int padding) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        this.sidePadding = padding;
        // Example for 16:9 with width 1080, padding 40 and an 18-pixel gap dimension: (1080 - 80 -
        // 18) * 9 / 16 = 552.375, truncated to 552. The padding parameter is the side padding
        // given by the caller.
        int height = (int) (((width - (sidePadding * 2) -
                getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6)) * aspectHeight) / aspectWidth);
        viewPager.setPadding(sidePadding);
        viewPager.getLayoutParams().height = height;
        // Each call installs a new adapter. Data reaches the pager later through setupViewPager in
        // the loader's finish callback.
        viewPager.setAdapter(new TopAdapter());
    }

    public void show(String url, int width, double aspectWidth, double aspectHeight, int padding) {
        setupLayout(width, aspectWidth, aspectHeight, padding);
        loadBanners(url);
    }

    private class TopAdapter extends BaseBannerAdapter {
        View createItemView(final Banner banner) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_live_banner, null);
            ImageView imageView = convertView.findViewById(R.id.image);
            TextView textView = convertView.findViewById(R.id.banner_title);
            textView.setText(banner.getTitle());
            ImageLoader.loadRounded(context, banner.getPic(),
                    imageView, com.selveno.bdviews.R.drawable.pic_loading_r4, pointSize);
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
