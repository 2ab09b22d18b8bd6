/*
 * Shows an endlessly looping image carousel with a title line and a row of indicator dots.
 * setBanners stores the list and a new pager adapter; showBanners then builds one dot per banner
 * and starts the pager near the middle of an Integer.MAX_VALUE page count, so the user can swipe
 * in both directions. Each raw page index maps to a banner by modulo, both in the adapter and in
 * onPageSelected. onPageSelected widens the selected dot, shrinks the previous one and shows that
 * banner's title. Autoplay advances one page every 3000 ms through the handler while autoPlaying
 * is set; touches pause it, and window detach drops the pending task.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BannerUtil extends FrameLayout implements ViewPager.OnPageChangeListener {
    public final Context context;
    public ViewPager viewPager;
    public FontTextView titleText;
    public LinearLayout pointContainer;
    public boolean scrolling = false;
    /**
     * Handler() binds to the looper of the constructing thread, normally the main thread, so
     * autoPlayTask runs where it may touch the pager.
     */
    public final BannerHandler handler = new BannerHandler();
    public List<CornerImageView> imageViews;
    public List<Banner> banners;
    /**
     * Index of the highlighted dot, kept in the range 0 to size-1 by onPageSelected.
     */
    public int currentPosition;
    public final float padding = 0;
    public View bottomShadow;
    /**
     * Dot sizes are in dp and are converted with ScreenUtil.dp2px where used; being static, they
     * are shared by every instance.
     */
    public static float dotWidth = 10;
    public static float dotHeight = 2;
    public static float selectedDotWidth = 20;
    public BannerPagerAdapter pagerAdapter;
    public int corner = 6;
    public boolean autoPlaying = false;
    public boolean titleShown;

    public BannerUtil(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BannerUtil(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The child-count check keeps the layout from being inflated twice; the view lookups only
        // run when inflation happens.
        if (getChildCount() == 0) {
            inflate(getContext(), R.layout.digital_banner, this);
            viewPager = findViewById(R.id.vp_banner);
            titleText = findViewById(R.id.tv_banner_content);
            pointContainer = findViewById(R.id.ll_banner_point);
            bottomShadow = findViewById(R.id.bottom_shadow);
        }
    }

    /**
     * Touching pauses autoplay on down and move, and up or a cancelled gesture restarts it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                stopAutoPlay();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                stopAutoPlay();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                startAutoPlay();
                break;
            }
        }
        // The event is still passed on, so the pager keeps receiving the swipe; pausing autoplay
        // is only a side effect.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * bannerList must not be null. An empty list hides the view and returns without replacing the
     * previously stored banners.
     */
    public void setBanners(List<Banner> bannerList) {
        if (bannerList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        this.banners = bannerList;
        // A fresh adapter is created for each list and attached to the pager in showBanners.
        pagerAdapter = new BannerPagerAdapter();
        showBanners();
    }

    public void showBanners() {
        if (banners == null || banners.size() == 0) {
            setVisibility(GONE);
            return;
        }
        //1, 创建控件
        imageViews = new ArrayList<>();
        // Clearing the dots first keeps a repeated call from adding a second set.
        pointContainer.removeAllViews();

        int count = banners.size();
        Objects.toString(banners);
        //2, 小圆点的容器
        for (int i = 0; i < count; i++) {
            final Banner banner = banners.get(i);
            final String link = banner.getLink();
            //广告图片
            CornerImageView image = new CornerImageView(getContext());
            image.setCornerRadius(corner);
            ImageLoader.load(context, banner.getPic(), image, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            imageViews.add(image);
            //小圆点
            View point = new BaseImageView(getContext());
            point.setBackgroundResource(R.drawable.digital_banner_point);//设置选择器
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(context, dotWidth), ScreenUtil.dp2px(context, dotHeight));
            // Dot 0 stays enabled with no margin. Every other dot starts disabled with a left gap
            // of dotWidth/2 (10/2 = 5 dp), and the selector background draws the two states
            // differently.
            if (i != 0) {
                //小白点之间的间隔
                params.leftMargin = ScreenUtil.dp2px(getContext(), dotWidth / 2);
                point.setEnabled(false);
            }
            point.setLayoutParams(params);

            pointContainer.addView(point);
        }
        viewPager.setAdapter(pagerAdapter);
        //3, 设置监听事件
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        //4, 初始化数据
        int index = 1073741823 % banners.size();
        viewPager.setCurrentItem(1073741823 - index);//跳到中间某个位置
        // The title and the first dot are set here to match that banner 0 start page.
        titleText.setText(banners.get(0).getTitle());
        pointContainer.getChildAt(0).setEnabled(true);
        // The selected dot is widened to selectedDotWidth (20 dp against 10 dp); it gets no margin
        // because it is the first dot.
        LinearLayout.LayoutParams enParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(), selectedDotWidth), ScreenUtil.dp2px(getContext(), dotHeight));
        pointContainer.getChildAt(0).setLayoutParams(enParams);
    }

    //自动轮播的任务
    public Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while autoPlaying is true, so clearing the flag and
            // removing callbacks ends the chain. Each run moves one page forward, and the modulo
            // mapping makes it wrap past the last banner.
            if (autoPlaying) {
                //图片向后移动一位
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                //延迟3秒钟执行
                handler.postDelayed(BannerUtil.this.autoPlayTask, 3000);
            }
        }
    };

    public void startAutoPlay() {
        // Expects banners to be set already; a single banner never autoplays, and the flag stops a
        // second chain from starting.
        if (!autoPlaying && banners.size() > 1) {
            autoPlaying = true;
            handler.postDelayed(autoPlayTask, 3000);
        }
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        scrolling = false;
        // Passing null clears every pending task and message on this handler, not only
        // autoPlayTask.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the task but leaves autoPlaying set, so reattaching restarts the
        // chain; removing it first avoids running two chains at once.
        if (autoPlaying) {
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    public class BannerPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Page 0 gets a blank image with no picture and no click.
            if (position <= 0 || banners.size() == 0) {
                return new CornerImageView(getContext());
            }
            // Maps the raw page to a banner; with 3 banners, page 1073741825 gives 1073741825 % 3
            // = 2.
            final int realPosition = position % banners.size();
            CornerImageView cornerImageView = new CornerImageView(getContext());
            cornerImageView.setCornerRadius(corner);
            if (banners != null && realPosition < banners.size()) {
                ImageLoader.load(context, banners.get(realPosition).getPic(), cornerImageView);
            }
            // realPosition is captured per page, so a tap opens the link of the banner that page
            // shows.
            cornerImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openLinkAuto(banners.get(realPosition).getLink(), context);
                }
            });
            container.addView(cornerImageView);
            return cornerImageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the view itself, so matching is by identity.
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            //设置一个大数字
            return Integer.MAX_VALUE;
        }
    }

    public static class BannerHandler extends Handler {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the raw page to a dot index; with 3 banners, page 1073741824 gives dot 1.
        position = position % banners.size();
        // If the old index has no dot, as after a re-show with fewer banners, it falls back to dot
        // 0.
        if (pointContainer.getChildAt(currentPosition) == null) {
            currentPosition = 0;
        }
        pointContainer.getChildAt(currentPosition).setEnabled(false);
        pointContainer.getChildAt(position).setEnabled(true);

        //选中的圆点变宽,之前选中的圆点恢复原宽度
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(), dotWidth), ScreenUtil.dp2px(getContext(), dotHeight));
        LinearLayout.LayoutParams frontParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(), selectedDotWidth), ScreenUtil.dp2px(getContext(), dotHeight));
        // Fresh LayoutParams replace the old ones, so margins are set again: every dot except the
        // first keeps its dotWidth/2 gap.
        if (position != 0) {
            frontParams.leftMargin = ScreenUtil.dp2px(getContext(), dotWidth / 2);
        }
        if (currentPosition != 0) {
            backParams.leftMargin = ScreenUtil.dp2px(getContext(), dotWidth / 2);
        }
        pointContainer.getChildAt(currentPosition).setLayoutParams(backParams);
        // After this, the title and currentPosition are updated, so the next selection knows which
        // dot to shrink.
        pointContainer.getChildAt(position).setLayoutParams(frontParams);

        //设置标题
        titleText.setText(banners.get(position).getTitle());

        //更新当前位置
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The radius is read when images and pages are created, so it only affects pages built after
     * this call; calling it before setBanners applies it from the start.
     */
    public void setCorner(int corner) {
        this.corner = corner;
    }

    /**
     * INVISIBLE keeps the space of the title and shadow. Passing true shows them again.
     */
    public void setTitleShow(boolean titleShow) {
        // Expects the title and shadow views to have been found by initViews.
        this.titleShown = titleShow;
        if (!titleShow) {
            titleText.setVisibility(INVISIBLE);
            bottomShadow.setVisibility(INVISIBLE);
        } else {
            titleText.setVisibility(VISIBLE);
            bottomShadow.setVisibility(VISIBLE);
        }
    }
}
