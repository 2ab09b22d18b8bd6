/*
 * setImages replaces the pictures, refreshes the pager and restarts the timer on a main-thread
 * Handler. The next runnable moves one page and posts itself again while autoPlay is on and there
 * is more than one picture. Attaching to a window restarts the timer and detaching cancels it, so
 * pages only turn while the view is attached.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * A pager of pictures; a tap tells the listener which one. With autoPlay it moves on every few
 * seconds, from the last back to the first.
 */
public class SimpleImageBanner extends ViewPager {
    /**
     * Delay between pages, in milliseconds.
     */
    private static final long INTERVAL = 3000;

    private final List<String> images = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnImageClickListener listener;
    private boolean autoPlay;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The chain stops with fewer than two pictures or with autoPlay off. With 3 pictures
            // on page 2, (2 + 1) % 3 wraps to page 0.
            if (autoPlay && images.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % images.size());
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ImagesAdapter());
    }

    public void setImages(List<String> list, boolean autoPlay) {
        images.clear();
        // The list must not be null, because addAll throws on null.
        images.addAll(list);
        getAdapter().notifyDataSetChanged();
        this.autoPlay = autoPlay;
        // Pending steps are cleared first, so calling setImages again does not run two timers at
        // once.
        handler.removeCallbacks(next);
        if (autoPlay) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending step before posting, for the same reason as in setImages.
        handler.removeCallbacks(next);
        if (autoPlay) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Handler from turning pages on a view that is no longer attached.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(container.getContext(), images.get(position), image, com.selveno.bdbase.R.mipmap.pic_loading);
            // The position is fixed when the page is created and is what the listener receives.
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(position);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new picture list
            // replaces the old pages.
            return POSITION_NONE;
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
