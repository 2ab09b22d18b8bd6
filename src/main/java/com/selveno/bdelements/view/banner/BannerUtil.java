/*
 * Runs an endlessly looping image carousel built on a ViewPager. The adapter reports
 * Integer.MAX_VALUE pages and maps each page to banner position % size. setBanners stores the list
 * and interval and installs the indicator; refreshBanners then rebuilds the pages and, 100 ms
 * later, jumps to page size*2. onPageSelected keeps the indicator and title in step with the page
 * shown. Auto-scroll is a self-reposting Runnable on the handler, stopped on touch down or move
 * and restarted on touch up or cancel.
 */
package com.selveno.bdelements.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;
import app.router.AppRouter;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;

import java.util.List;

public class BannerUtil extends FrameLayout implements ViewPager.OnPageChangeListener  {

    /**
     * The config speed is in seconds and is converted to milliseconds here. setBanners replaces it
     * with period, which is used directly as a millisecond delay.
     */
    public int interval = ElementConfig.getInstance().getBannerSpeed() * 1000 ;

    /**
     * Corner radius in pixels passed to loadRounded. setCorner affects only pages instantiated
     * afterwards.
     */
    public int corner;

    public List<Banner> banners;

    public final Context context;

    public ViewPager viewPager;

    public LinearLayout pointContainer;

    public LinearLayout bottomContainer;

    public TextView titleView;

    public BannerPoints points;

    public BannerPagerAdapter pagerAdapter;

    public boolean titleShow;

    /**
     * Banner index (0..size-1) of the last selected page, used as the "from" point for the
     * indicator switch.
     */
    public int currentIndex;

    // 滚动Handler
    public final AutoScrollHandler handler = new AutoScrollHandler();

    // 自动滚动标识
    public boolean running = false;

    /**
     * Moves forward one page and reposts itself every interval ms while running is true.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Because the page count is Integer.MAX_VALUE, there is always a next page, and
                // the modulo in the adapter wraps it back to the first banner.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                handler.postDelayed(autoScrollTask, interval);
            }
        }
    };

    public BannerUtil(@NonNull Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.element_banner, this);

        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        titleView = findViewById(R.id.tv_banner_content);
        pointContainer = findViewById(R.id.ll_banner_point);
        bottomContainer = findViewById(R.id.bottom_container);

        corner = context.getResources().getDimensionPixelOffset(com.selveno.bdviews.R.dimen.dp6);

        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are watched before any child sees them, and super still dispatches every event,
        // so the ViewPager can still be swiped by hand.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;

            case MotionEvent.ACTION_MOVE:
                // 用户手动滑动时停止
                stopAutoScroll();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * bannerList must not be null, because its size is read here before refreshBanners checks it.
     * style 1 uses the full-width indicator with a MATCH_PARENT container; any other style uses
     * the right-aligned one with WRAP_CONTENT.
     */
    public void setBanners(List<Banner> bannerList, int style, int position, int period) {

        this.interval = period;
        this.banners = bannerList;

        if (style == 1) {
            this.points = new BannerPointsFull(context, banners.size(), position);
            ((LinearLayout.LayoutParams) pointContainer.getLayoutParams()).width =
                    ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            this.points = new BannerPointsRight(context, banners.size(), position);
            ((LinearLayout.LayoutParams) pointContainer.getLayoutParams()).width =
                    ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        pointContainer.removeAllViews();
        pointContainer.addView(points, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With zero or one banner there is nothing to switch between, so the indicator is hidden.
        pointContainer.setVisibility(banners.size() <= 1 ? GONE : VISIBLE);

        refreshBanners();
    }

    private void refreshBanners() {
        if (banners == null || banners.isEmpty()) {
            // 隐藏视图
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);

        int len = banners.size();
        // 刷新指示
        for (int i = 0; i < len; i++) {
            // Only the point for index 0 is passed true, to match the first banner shown after
            // centering.
            points.addPoint(i == 0, i);
        }
        // 刷新数据
        pagerAdapter.notifyDataSetChanged();

        // The jump is posted on the main looper 100 ms later, after the notify above has asked the
        // pager to rebuild its pages.
        new Handler(Looper.getMainLooper()).postDelayed( () -> centerPage(),100);
        // 刷新标题
        titleView.setText(banners.get(0).getTitle());
    }

    /**
     * 默认定位到 banners.size() * 2 处的首张
     */
    public final void centerPage() {
        if (viewPager == null || banners == null || banners.isEmpty()) {
            return;
        }

        // size*2 is a multiple of size, so it maps to banner 0. For example, with 3 banners this
        // is page 6, and 6 % 3 = 0. Starting away from page 0 leaves room to swipe backward.
        viewPager.setCurrentItem(banners.size() * 2, false);
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // The running check keeps a second start from posting a duplicate task, and one or zero
        // banners never scroll.
        if (!running && banners != null && banners.size() > 1) {
            running = true;
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        running = false;
        // Passing null removes every pending callback and message on this handler, which includes
        // a queued autoScrollTask.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int index) {
        if (banners == null || banners.isEmpty()) {
            return;
        }

        // Maps the pager position to a banner. For example, page 7 with 3 banners gives 7 % 3 = 1.
        index = index % banners.size();
        // 指示更新
        points.switchTo(currentIndex, index);
        // 标题刷新
        String content = banners.get(index).getTitle();
        titleView.setText(content);

        if (titleShow) {
            // When titleShow is set, the bottom container is selected only if the title is
            // non-blank after trimming.
            bottomContainer.setSelected(!TextUtils.isEmpty(content.trim()));
        }

        currentIndex = index;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        // INVISIBLE rather than GONE keeps the title's space in the layout.
        titleView.setVisibility(titleShow ? VISIBLE : INVISIBLE);
        bottomContainer.setSelected(titleShow);
    }


    public class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 设置无限循环数目
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live page, so a
            // new banner list is shown right away.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());

            // With no banners loaded, a loading placeholder is added in place of an image.
            if (banners == null || banners.isEmpty()) {
                // 显示默认图片
                container.addView(imageView);
                imageView.setImageResource(com.selveno.bdviews.R.drawable.pic_loading_r6);
                return imageView;
            }

            container.addView(imageView);
            // 计算正确位置
            int index = position % banners.size();
            Banner banner = banners.get(index);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (banners != null && index < banners.size()) {
                ImageLoader.loadRounded(context,
                        banner.getPic(), imageView, com.selveno.bdviews.R.drawable.pic_loading_r6, corner);
            }
            // 点击跳转链接
            imageView.setOnClickListener(v -> onBannerClick(banner, v));
            return imageView;
        }

        public final void onBannerClick(Banner banner, View view) {
            AppRouter.openLinkAuto(banner.getLink(), context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned as this page's key object.
            container.removeView((View) object);
        }
    }

    /**
     * Adds nothing to Handler, so it uses the Looper of the thread that constructs the view.
     */
    public static class AutoScrollHandler extends Handler {

    }

}
