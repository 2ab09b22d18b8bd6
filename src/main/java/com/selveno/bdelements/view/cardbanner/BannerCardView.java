/*
 * Shows banners as a card carousel in a BannerViewPager, with a title line that cross-fades
 * between neighbouring banners while the user scrolls. Banners come from setupBanner, which
 * fetches them through BannerLoader, or from setData, which takes a ready list. Both paths run
 * applyConfig first, which sizes the container, sets the page interval, installs the adapter and
 * wires the title listener. onResize from Resizable repeats only the height calculation and reads
 * the stored config, so applyConfig must have run before the first resize.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.BannerConfig;

import loader.BannerLoader;

import java.util.List;

import resize.Resizable;

import app.router.AppRouter;

import com.selveno.bdlive.view.livebanner.BannerViewPager;
import com.selveno.bdlive.view.livebanner.BaseBannerAdapter;

public class BannerCardView extends RelativeLayout implements Resizable {

    private RelativeLayout bannerContainer;
    private BannerViewPager viewPager;
    private TextView titleView;
    private RelativeLayout titleContainer;
    /**
     * dp6 in pixels, passed to ImageLoader.loadRounded for every page image.
     */
    private int spacing;
    private BannerLoader bannerLoader;
    private List banners;
    private Context context;

    BannerConfig config;

    public BannerCardView(Context context) {
        this(context, null);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_banner_card, this);

        bannerContainer = findViewById(R.id.banner_container);
        viewPager = findViewById(R.id.banner_view_pager);
        titleView = findViewById(R.id.banner_title);
        titleContainer = findViewById(R.id.banner_title_container);

        spacing = context.getResources().getDimensionPixelOffset(com.selveno.bdviews.R.dimen.dp6);
    }

    private void loadBanners(String ids, String region) {
        if (bannerLoader == null) {
            // Built once and reused by later loads. success keeps the list and finish shows it,
            // while error does nothing, so a failed load leaves the view unchanged.
            bannerLoader = new BannerLoader(context, new BannerLoader.LoadCallback() {
                @Override
                public void success(List<Banner> banners) {
                    BannerCardView.this.banners = banners;
                }

                @Override
                public void finish() {
                    // An empty result hides the view; otherwise the pager gets the list, and the
                    // first title is shown right away when titles are enabled.
                    if (BannerCardView.this.banners == null || BannerCardView.this.banners.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        viewPager.setupViewPager(banners);
                        // config was stored by applyConfig, which setupBanner calls before
                        // starting the load.
                        if (BannerCardView.this.config.isShowTitle()) {
                            titleView.setText(((Banner) BannerCardView.this.banners.get(0)).getTitle());
                        }
                    }
                }

                @Override
                public void error(int code, String message) {

                }
            });
        }

        bannerLoader.load(ids, region);
    }

    private void applyConfig(int width, BannerConfig config) {
        this.config = config;
        int padding = getResources().getDimensionPixelSize(com.selveno.bdelements.R.dimen.dp27);
        // Image height follows the config's aspect ratio after removing both paddings, and the
        // container adds another 12 dp. For example, 960 px at a 2:1 config gives 480 px plus that
        // margin.
        int imageHeight = (int) ((width - padding * 2) * config.getHeight() / config.getWidth());
        bannerContainer.getLayoutParams().height = imageHeight + getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);

        viewPager.setInterval(config.getIntervalTime());
        // A new adapter is installed on every call, so page views are always built with the
        // current config.
        viewPager.setAdapter(new BannerPagerAdapter());

        if (config.isShowTitle()) {
            titleContainer.setVisibility(View.VISIBLE);
            // Shows the first title before any scroll. It uses the list held when applyConfig
            // runs, and setData assigns its list before this call.
            if (!(banners == null || banners.isEmpty())) {
                titleView.setText(((Banner) banners.get(0)).getTitle());
            }
            viewPager.setPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (banners == null || banners.isEmpty()) {
                        return;
                    }

                    // cross-fade the title between the current page and the one being scrolled to
                    int positionIndex = position % banners.size();
                    // Chooses the neighbour being scrolled toward: the next page when the offset
                    // is positive, otherwise the previous page, kept within 0 and
                    // Integer.MAX_VALUE - 1.
                    int assistIndex;
                    if (positionOffset > 0) {
                        assistIndex = Math.min(position + 1, Integer.MAX_VALUE - 1);
                    } else {
                        assistIndex = Math.max(position - 1, 0);
                    }
                    assistIndex = assistIndex % banners.size();
                    String leftTitle = ((Banner) banners.get(positionIndex)).getTitle();
                    String rightTitle = ((Banner) banners.get(assistIndex)).getTitle();

                    float alpha;
                    // For example, with 3 banners, position 4 and offset 0.7, the text becomes
                    // banner 2's title at alpha (0.7 - 0.5) * 2 = 0.4; at offset 0.2 it shows
                    // banner 1's title at 0.6. Alpha reaches 0 exactly at the midpoint, so the
                    // text swap is never visible.
                    if (Math.abs(positionOffset) > 0.5) {
                        titleView.setText(rightTitle);
                        alpha = (Math.abs(positionOffset) - 0.5f) * 2;
                    } else {
                        titleView.setText(leftTitle);
                        alpha = (0.5f - Math.abs(positionOffset)) * 2;
                    }
                    titleView.setAlpha(alpha);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            titleContainer.setVisibility(GONE);
        }
    }

    /**
     * Config is applied before loading so the adapter, interval and title listener are in place
     * when finish hands the list to the pager.
     */
    public void setupBanner(int width, BannerConfig config) {
        applyConfig(width, config);
        loadBanners(config.getIds(), config.getRegion());
    }

    /**
     * Builds one page view per banner for the pager; each click opens that banner's link.
     */
    private class BannerPagerAdapter extends BaseBannerAdapter {

        void openLink(Banner banner, View v) {
            AppRouter.openLinkAuto(banner.getLink(), context);
        }

        @Override
        public View createView(Object banner) {
            return createItemView((Banner) banner);
        }

        public View createItemView(Banner banner) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_card_banner, null);
            ImageView image = v.findViewById(R.id.image);
            // INVISIBLE rather than GONE hides the title background while still keeping its space
            // in the item layout.
            v.findViewById(R.id.banner_title_background).setVisibility(config.isShowTitle() ? VISIBLE : INVISIBLE);
            ImageLoader.loadRounded(context, banner.getPic(), image, com.selveno.bdviews.R.drawable.pic_loading_r6, spacing);
            v.setOnClickListener(v1 -> openLink(banner, v1));

            return v;
        }
    }

    /**
     * Repeats only applyConfig's height formula for the new width; the adapter, interval and title
     * listener stay as they are.
     */
    @Override
    public void onResize(int width) {
        int padding = getResources().getDimensionPixelSize(com.selveno.bdelements.R.dimen.dp27);
        int imageHeight = (int) ((width - padding * 2) * config.getHeight() / config.getWidth());
        bannerContainer.getLayoutParams().height = imageHeight + getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
    }

    /**
     * 使用已经返回的数据进行布局
     */
    public void setData(List data, int width, BannerConfig config) {
        if (data == null) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);

        // The list is assigned before applyConfig so that call can show the first title, and the
        // pager receives the list only after its adapter is installed.
        this.banners = data;
        applyConfig(width, config);

        viewPager.setupViewPager(banners);
    }
}
