/*
 * A RelativeLayout banner that loops rounded images in a ViewPager, with one indicator dot per
 * image and timed auto-advance. setImages stores the list, rebuilds the dots, refreshes the
 * adapter and starts autoplay. The adapter reports Integer.MAX_VALUE pages and maps each position
 * onto the list with a modulo, and the page listener applies the same mapping to move the enabled
 * dot. Autoplay is a self-reposting runnable on the handler, controlled by autoPlaying. It starts
 * on attach when images exist and stops on detach.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdcircle.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import screen.ScreenUtil;

import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;

public class CornerImageBanner extends RelativeLayout {
    public Context context;

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public BannerPagerAdapter adapter;

    /**
     * Value in dp, converted for the dot's width, its height and the gap between dots.
     */
    public final float dotSize = 4;
    public List<Banner> images;
    //指示点当前下标
    public int currentIndex = 0;
    public final int autoPlayInterval = 3000;
    //自动轮播状态
    public boolean autoPlaying = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    public final Handler handler = new Handler();
    /**
     * Moves one page forward and schedules itself again 3000 ms later. Clearing autoPlaying or
     * removing the callback ends the chain.
     */
    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoPlaying) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, autoPlayInterval);
            }
        }
    };

    public CornerImageBanner(Context context) {
        this(context, null);
    }

    public CornerImageBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CornerImageBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.banner_simple_image, this);
        viewPager = findViewById(R.id.image_pager);
        indicatorLayout = findViewById(R.id.points);

        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the endless position onto a dot. With 3 images, position 7 becomes dot 1,
                // so dot currentIndex is disabled and dot 1 enabled.
                position = position % images.size();
                indicatorLayout.getChildAt(currentIndex).setEnabled(false);
                indicatorLayout.getChildAt(position).setEnabled(true);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // startAutoPlay reads images.size(), so it is skipped until setImages has supplied a list.
        if (images != null) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoPlaying = false;
        handler.removeCallbacks(autoPlayRunnable);
    }

    public void startAutoPlay() {
        // The autoPlaying check keeps a second call, for example from both setImages and
        // onAttachedToWindow, from posting a second runnable. A single image never auto-advances.
        if (!autoPlaying && images.size() > 1) {
            autoPlaying = true;
            handler.postDelayed(autoPlayRunnable, autoPlayInterval);
        }
    }

    /**
     * The list must be non-null. Calling this while autoplay runs keeps the existing timer rather
     * than restarting it.
     */
    public void setImages(List<Banner> images) {
        this.images = images;
        currentIndex = 0;
        // New dots come back with dot 0 enabled, matching currentIndex reset to 0.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            indicatorLayout.addView(createIndicatorDot(i));
        }
        adapter.notifyDataSetChanged();
        startAutoPlay();
    }

    public class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Endless paging only while there are images to cycle through
            return images == null || images.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every live page, so
            // replaced images show immediately.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The index is fixed per page, so the click handler opens the link of the image that
            // page displays.
            final int index = position % images.size();
            CornerImageView imageView = new CornerImageView(context);
            imageView.setCornerRadius(4);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            ImageLoader.load(context, images.get(index).getPic(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openLinkAuto(images.get(index).getLink(), context);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Dot 0 is left enabled with no margin. Every later dot gets a left gap of dotSize and starts
     * disabled, the state that onPageSelected toggles.
     */
    public final View createIndicatorDot(int index) {
        BaseImageView dot = new BaseImageView(context);
        dot.setBackgroundResource(R.drawable.selector_point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(context, dotSize), ScreenUtil.dp2px(context, dotSize));
        if (index != 0) {
            params.leftMargin = ScreenUtil.dp2px(context, dotSize);
            dot.setEnabled(false);
        }
        dot.setLayoutParams(params);
        return dot;
    }
}
