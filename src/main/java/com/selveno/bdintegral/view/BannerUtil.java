/*
 * Shows a rounded-image banner carousel with a title line and a row of indicator points. It loops
 * by giving the ViewPager a huge page count and mapping each page to its position modulo the
 * banner count. setBanners installs the list and a fresh BannerPagerAdapter, and initBanners
 * rebuilds the points and jumps to a middle page that maps to banner 0. onPageSelected then moves
 * the enabled, widened point and the title to the new banner. Auto-play posts autoScrollTask on
 * PlayHandler every 3000 ms while autoPlaying is set; touches pause it and lifting the finger
 * restarts it.
 */
package com.selveno.bdintegral.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdintegral.R;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import image.ImageLoader;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

public class BannerUtil extends FrameLayout implements ViewPager.OnPageChangeListener {
    public final Context context;
    /**
     * 圆点的容器
     */
    public LinearLayout pointContainer;
    public TextView titleView;
    public List imageViews;
    public ViewPager viewPager;
    public List banners;
    /**
     * Static, so all instances share these sizes; they are dp values converted with
     * ScreenUtil.dp2px whenever points are built or reselected.
     */
    public static float pointWidth = 10;
    public static float pointHeight = 2;
    public static float activePointWidth= 20;

    /**
     * Radius given to each CornerImageView when it is created; every constructor sets it to 6.
     */
    public int corner;
    public BannerPagerAdapter pagerAdapter;
    public final PlayHandler handler=new PlayHandler();

    /**
     * Banner index, 0 to size - 1, of the highlighted point, not a ViewPager position.
     */
    public int currentPosition;
    public View bottomShadow;
    public boolean titleShow;
    /**
     * Keeps startAutoPlay from posting twice and stops autoScrollTask from continuing after
     * stopAutoPlay.
     */
    public boolean autoPlaying = false;

    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlaying) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                // The task reposts itself, so one post keeps playback going until autoPlaying is
                // cleared or callbacks are removed.
                handler.postDelayed(autoScrollTask, 3000);
            }
        }
    };

    public BannerUtil(@NonNull Context context) {
        super(context);
        this.context = context;
        corner = 6;
        initViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        corner = 6;
        initViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        corner = 6;
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pausing on down and move keeps the pager from switching under the finger; up and cancel
        // resume, subject to the checks in startAutoPlay.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initBanners() {
        if (banners == null || banners.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        imageViews = new ArrayList<>();
        pointContainer.removeAllViews();
        // Reset so the next onPageSelected disables point 0, the one enabled below.
        currentPosition = 0;
        int size = banners.size();
        for (int i = 0; i < size; i++) {
            Banner banner = (Banner) banners.get(i);

            CornerImageView imageView = new CornerImageView(getContext());
            imageView.setCornerRadius(corner);
            ImageLoader.load(context, banner.getPic(), imageView, R.mipmap.pic_loading, R.mipmap.pic_loading);
            imageViews.add(imageView);

            // 添加指示点
            BaseImageView pointView = new BaseImageView(getContext());
            pointView.setBackgroundResource(R.drawable.selector_banner_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ScreenUtil.dp2px(context, pointWidth), ScreenUtil.dp2px(context, pointHeight));
            // Every point but the first gets a half-width left margin as spacing and starts
            // disabled.
            if (i != 0) {
                // 设置左边距
                params.leftMargin = ScreenUtil.dp2px(getContext(), pointWidth / 2);
                // 除第一个点外默认都不启用
                pointView.setEnabled(false);
            }
            pointView.setLayoutParams(params);
            pointContainer.addView(pointView);
        }

        viewPager.setAdapter(pagerAdapter);
        // Removing before adding keeps repeated setBanners calls from registering this listener
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        // Starts at the largest multiple of the banner count not above START_ITEM so the first
        // page maps to banner 0; with 4 banners, 1073741823 % 4 = 3 and the pager opens at
        // 1073741820.
        int middle = BannerPagerAdapter.START_ITEM;
        int offset = middle % banners.size();
        int currentItem = middle - offset;
        viewPager.setCurrentItem(currentItem);
        titleView.setText(((Banner) banners.get(0)).getTitle());
        // 将第一个点坐标给启用, 跟刚刚设置的setEnabled相互对应
        pointContainer.getChildAt(0).setEnabled(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ScreenUtil.dp2px(getContext(), activePointWidth), ScreenUtil.dp2px(getContext(), pointHeight));
        pointContainer.getChildAt(0).setLayoutParams(layoutParams);
    }

    private void initViews() {
        if (getChildCount() == 0) {
            View.inflate(getContext(), R.layout.integral_element_banner, this);
            viewPager = findViewById(R.id.vp_banner);
            titleView = findViewById(R.id.tv_banner_content);
            pointContainer = findViewById(R.id.ll_banner_point);
            bottomShadow = findViewById(R.id.bottom_shadow);
        }
    }

    public void setBanners(List banners) {
        // The list must be non-null because size() is called first; an empty list hides the view
        // and keeps the previous banners and adapter.
        if (banners.size() <= 0) {
            setVisibility(View.GONE);
            return;
        } else {
            this.banners = banners;
            setVisibility(View.VISIBLE);
            // A new adapter per call makes the pager drop pages built from the previous list.
            pagerAdapter = new BannerPagerAdapter();
            initBanners();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition holds the previously shown banner index, not a pager position. The old
        // point is reset first, so the new one stays selected when both are the same.
        int index = position % banners.size();
        pointContainer.getChildAt(currentPosition).setEnabled(false);
        pointContainer.getChildAt(index).setEnabled(true);

        LinearLayout.LayoutParams oldParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(), pointWidth), ScreenUtil.dp2px(getContext(), pointHeight));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ScreenUtil.dp2px(getContext(), activePointWidth), ScreenUtil.dp2px(getContext(), pointHeight));

        // Margins are set on both points because the new LayoutParams replace the old ones;
        // otherwise non-first points would lose their spacing.
        if (index != 0) {
            // 设置左边距
            params.leftMargin = ScreenUtil.dp2px(getContext(), pointWidth / 2);
        }

        if (currentPosition != 0) {
            // 设置左边距
            oldParams.leftMargin = ScreenUtil.dp2px(getContext(), pointWidth / 2);
        }

        pointContainer.getChildAt(currentPosition).setLayoutParams(oldParams);
        pointContainer.getChildAt(index).setLayoutParams(params);
        titleView.setText(((Banner) banners.get(index)).getTitle());
        currentPosition = index;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void layoutPointContainer() {
        // RelativeLayout rules only take effect when pointContainer's parent is a RelativeLayout;
        // the container becomes 12 dp high, centered at the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dp2px(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pointContainer.setLayoutParams(layoutParams);
    }

    /**
     * Writes the shared static sizes, so the change reaches all instances but only points laid out
     * afterwards in initBanners or onPageSelected.
     */
    public void setPointSizes(float w, float h, float aw) {
        pointWidth = w;
        pointHeight = h;
        activePointWidth = aw;
    }

    public void startAutoPlay() {
        // Needs more than one banner and no running playback; the first scroll comes 3000 ms after
        // this call.
        if (!autoPlaying && banners != null && banners.size() > 1) {
            autoPlaying = true;
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        // Passing null removes every pending callback and message on this handler, not just
        // autoScrollTask.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps two copies of the task from running if one was still queued.
        if (autoPlaying) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the posted task is removed; autoPlaying stays set, so onAttachedToWindow resumes
        // playback when the view returns.
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Applies only to image views created after the call, since the radius is read as each view is
     * built.
     */
    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        // Only false changes the views, making title and shadow invisible; true records the flag
        // without showing them again.
        if (!titleShow) {
            titleView.setVisibility(INVISIBLE);
            bottomShadow.setVisibility(INVISIBLE);
        }
    }

    public class BannerPagerAdapter extends PagerAdapter {
        /**
         * About half of getCount, leaving room to scroll far in either direction from the starting
         * page.
         */
        static final int START_ITEM = 1073741823;

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Many pages share one banner through the modulo, and each instantiated page gets a
            // newly built image view.
            int index = position % banners.size();
            CornerImageView imageView = new CornerImageView(getContext());
            imageView.setCornerRadius(corner);
            if (banners != null && index < banners.size()) {
                ImageLoader.load(context, ((Banner) banners.get(index)).getPic(), imageView);
            }

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // index is captured per page, so a click opens the link of the banner that
                    // page shows.
                    AppRouter.openLinkAuto(((Banner) banners.get(index)).getLink(), context);
                }
            });

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are the image views themselves, which is why isViewFromObject compares by
            // identity.
            container.removeView((View) object);
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that builds
     * the view.
     */
    public static class PlayHandler extends Handler {
    }
}
