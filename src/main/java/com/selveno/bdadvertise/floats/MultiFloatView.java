/*
 * A floating advert widget that stacks several advert items in one spot and cross-fades between
 * them on a timer. setData builds one view per advert and starts a single-thread scheduler, which
 * posts each switch to the main looper. Tapping an item fans all items out on a half circle, and
 * tapping again while they are fanned opens that item's link; the toggle view gathers them back.
 * The whole widget can slide to a screen edge by margin animation, or tuck half off-screen by
 * translation. The visibility of toggleView marks the spread state, and the other methods read it
 * to choose what they do.
 */
package com.selveno.bdadvertise.floats;

import app.router.AppRouter;

import storage.CacheDirs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import image.ImageLoader;

import com.selveno.bdadvertise.R;
import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import download.DownloadCallback;
import download.DownloadHelper;

public class MultiFloatView extends RelativeLayout implements View.OnClickListener {

    /**
     * Used both as the first delay and as the delay between switches, and read only when
     * startAutoSwitch runs, so a change takes effect on the next start.
     */
    public int switchIntervalSeconds = 5;
    public ImageView toggleView;
    public RelativeLayout containerLayout;

    public Context context;
    public int itemSize;
    public int spaceSize;
    public int screenWidth, screenHeight;
    /**
     * Set in initView to dp30 plus itemSize; it is the distance from the stack centre to each item
     * when spread.
     */
    public int radius;
    /**
     * Captured in setSide from the current layout position; both margin animators interpolate from
     * these values.
     */
    public int startLeft, startTop;
    public FloatView.Side side = FloatView.Side.RIGHT;
    /**
     * True after tuckToEdge and false after restoreFromEdge; while true, a tap on an item only
     * restores the widget.
     */
    public boolean expanded = false;
    public int edgeMargin;
    /**
     * Both animate a fraction from 0 to 1 that updateLeftMargin or updateMargin turns into a left
     * margin; their listeners are attached in initAnimators.
     */
    public final ValueAnimator leftAnimator = ValueAnimator.ofFloat(0, 1);
    public final ValueAnimator rightAnimator = ValueAnimator.ofFloat(0, 1);

    public ImageView dismissButton;
    /**
     * Set only by the dismiss button; restoreFromEdge does nothing while it is true.
     */
    public boolean dismissed = false;
    /**
     * Kept in build order; currentIndex indexes this list, not the advert list passed to setData.
     */
    public List<View> floatViews;
    public int currentIndex = 0;
    /**
     * Replaced on each startAutoSwitch and set to null by stopAutoSwitch.
     */
    public ScheduledExecutorService scheduler;
    public MultiFloatListener listener;

    public MultiFloatView(Context context) {
        this(context, null);
    }

    public MultiFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MultiFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs on every non-empty setData call, and each call adds another update listener to both
     * animators.
     */
    private void initAnimators() {
        configureAnimator(leftAnimator, this::updateLeftMargin);
        // The right-hand target is read from the current width and screen size on each update, so
        // it uses the laid-out width even if this runs before layout.
        configureAnimator(rightAnimator, animation ->
                updateMargin(screenWidth - getWidth() - edgeMargin, animation));
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }


    public void restoreFromEdge() {
        // Needs a tucked, not dismissed widget and a known screen width. Both branches animate
        // translationX back to 0 over 500 ms; for any other side value the translation stays but
        // expanded is still cleared.
        if (!expanded || dismissed) return;
        if (screenWidth == 0) return;

        if (side == FloatView.Side.RIGHT) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .translationX(0)
                    .start();
        } else if (side == FloatView.Side.LEFT) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .translationX(0)
                    .start();
        }
        expanded = false;
    }


    // Slides the view half way past the given screen edge.
    public void tuckToEdge(FloatView.Side side) {
        // Uses the side argument, not the side field, which is left unchanged.
        if (expanded) return;
        if (screenWidth == 0) return;
        // If the items are spread (toggle visible), they are gathered first so the stack is tucked
        // rather than the fan.
        if (toggleView.getVisibility() == VISIBLE) {
            gatherViews();
        }
        // With itemSize 128 px and edgeMargin 24 px, the widget moves 64 + 24 = 88 px right; the
        // left branch mirrors this with -88 px.
        if (side == FloatView.Side.RIGHT) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .translationX(itemSize / 2.f + edgeMargin)
                    .start();
        } else if (side == FloatView.Side.LEFT) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .translationX(-itemSize / 2.f - edgeMargin)
                    .start();
        }
        expanded = true;
    }

    /**
     * Fixes 100 ms with deceleration, and adds the listener rather than replacing earlier ones.
     */
    public final void configureAnimator(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
    }


    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_multi_float, this);
        containerLayout = findViewById(R.id.float_multi_container);
        toggleView = findViewById(R.id.float_multi_close);
        dismissButton = findViewById(R.id.close);
        // itemSize is both the width and height of every item cell and the base of the tuck
        // distance.
        itemSize = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp64);
        spaceSize = context.getResources().getDimensionPixelSize(R.dimen.dp94);
        radius = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp30) + itemSize;
        edgeMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        toggleView.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        // The screen size defaults to the display metrics here; setScreenSize can override it
        // later.
        setScreenSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    public final void startAutoSwitch() {
        // Stopping first keeps at most one scheduler running. The first switch comes one interval
        // after start.
        stopAutoSwitch();
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // The worker thread only posts to the main looper, so item views are changed on the UI
        // thread.
        scheduler.scheduleWithFixedDelay(this::switchOnMainThread, switchIntervalSeconds,
                switchIntervalSeconds, TimeUnit.SECONDS);
    }

    public final void stopAutoSwitch() {
        if (scheduler != null) {
            if (!scheduler.isShutdown()) {
                // Shutdown ends further periodic runs; switches already posted to the main looper
                // are not removed.
                scheduler.shutdown();
            }
            scheduler = null;
        }
    }

    public final void switchOnMainThread() {
        new Handler(Looper.getMainLooper()).post(this::switchToNext);
    }

    // Cross-fades from the current item to the next one.
    public final void switchToNext() {
        if (floatViews == null || floatViews.isEmpty()) return;

        // Example: with three items and currentIndex 2, nextIndex is (2 + 1) % 3 = 0, so the cycle
        // wraps to the first item.
        View currentView = floatViews.get(currentIndex);
        int nextIndex = (currentIndex + 1) % floatViews.size();
        View nextView = floatViews.get(nextIndex);

        // The fade-out and fade-in run together over 800 ms.
        currentView.animate()
                .alpha(0f)
                .setDuration(800)
                .withEndAction(() -> {
                    currentView.setVisibility(GONE);
                    // Alpha is reset on the hidden view so that its next fade-in or a spread
                    // starts from full opacity.
                    currentView.setAlpha(1f);
                })
                .start();

        nextView.setAlpha(0f);
        nextView.setVisibility(VISIBLE);
        nextView.animate()
                .alpha(1f)
                .setDuration(800)
                .start();

        currentIndex = nextIndex;
    }


    public void setData(List<FloatAdvertise> list) {
        // An empty or null list hides the widget and returns without touching the timer or the
        // existing items.
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        initAnimators();
        // INVISIBLE marks the gathered state that onItemClick, tuckToEdge and animateToOrigin
        // test.
        toggleView.setVisibility(INVISIBLE);
        side = FloatView.Side.RIGHT;
        floatViews = new ArrayList<>();
        currentIndex = 0;
        containerLayout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            FloatAdvertise advertise = list.get(i);
            View itemView = this.createItemView(advertise);

            // A null item (an SVGA advert with a malformed URL) is skipped, so floatViews can be
            // shorter than the list.
            if (itemView != null) {
                // Only the item at currentIndex starts visible. currentIndex is reset above,
                // and it is compared with the floatViews position, not with the list position.
                itemView.setVisibility(floatViews.size() == currentIndex ? VISIBLE : GONE);
                // Each listener captures its own advertise, so a tap opens the link of that item.
                itemView.setOnClickListener(v -> this.onItemClick(advertise, v));
                // Every item is centred in the same cell, so the items lie on top of each other
                // until translation moves them apart.
                LayoutParams params = new LayoutParams(itemSize, itemSize);
                params.addRule(CENTER_IN_PARENT);
                containerLayout.addView(itemView, params);
                floatViews.add(itemView);
            }
        }
        setVisibility(VISIBLE);
        startAutoSwitch();
    }


    // Builds an APNG (type 1), SVGA (type 2) or plain image view for the advertise.
    public final View createItemView(FloatAdvertise advertise) {
        if (advertise.getPicType() == 1) {
            AppCompatImageView imageView = new BaseImageView(context);
            String url = advertise.getPic();
            // The "floatpng" preferences hold URL-to-path entries that loadFloatImage writes after
            // a download.
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("floatpng", Context.MODE_PRIVATE);
            // The cache is keyed by URL. An empty result, or a file that is gone, means no downloaded file.
            String filePath = sharedPreferences.getString(url, "");
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                // The view is returned at once and gets its drawable later, when the download
                // finishes.
                loadFloatImage(url, imageView);
            } else {
                imageView.setImageDrawable(APNGDrawable.fromFile(filePath));
            }
            return imageView;
        } else if (advertise.getPicType() == 2) {
            SVGAImageView svgaImageView = new SVGAImageView(context);
            SVGAParser parser = new SVGAParser(context);
            try {
                // Decoding is asynchronous; onComplete sets the drawable and starts playback.
                parser.decodeFromURL(new URL(advertise.getPic()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgaImageView.setImageDrawable(drawable);
                        svgaImageView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        // A failed parse hides the whole multi-float view, as a failed download does.
                        new Handler(Looper.getMainLooper()).post(() -> MultiFloatView.this.setVisibility(View.GONE));
                    }
                });
            } catch (MalformedURLException e) {
                Log.e("FloatView", "setData: ", e);
                // A null return tells setData to skip this advert.
                return null;
            }

            return svgaImageView;
        } else {
            BaseImageView imageView = new BaseImageView(context);
            // Any other type goes through ImageLoader, without the preferences cache used for type
            // 1.
            ImageLoader.load(context, advertise.getPic(), imageView);
            return imageView;
        }
    }

    // Downloads the image, caches its local path and shows it; hides the float on failure.
    public final void loadFloatImage(String pic, ImageView imageView) {
        DownloadHelper.getInstance(context)
                .download(pic, CacheDirs.getDir(context, "floatpng"), false, new DownloadCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // A parameter that is not a File leaves the image empty and the widget
                        // visible.
                        if (param instanceof File) {
                            File file = (File) param;
                            Context appContext = context.getApplicationContext();
                            SharedPreferences sharedPreferences = appContext
                                    .getSharedPreferences("floatpng", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The URL is the key, the same one createItemView reads; apply writes
                            // the entry asynchronously.
                            editor.putString(pic, file.getAbsolutePath());
                            editor.apply();
                            // Posting to the main looper changes the view on the UI thread,
                            // whichever thread runs the callback.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                APNGDrawable drawable = APNGDrawable.fromFile(file.getAbsolutePath());
                                imageView.setImageDrawable(drawable);
                            });
                        }
                    }

                    @Override
                    public void onStart(long length) {

                    }

                    @Override
                    public void onProgress(int total, long current, long length) {

                    }

                    @Override
                    public void onError(String error) {
                        // One failed download hides the whole widget, not only the item that
                        // failed.
                        new Handler(Looper.getMainLooper()).post(this::hideFloat);
                    }

                    private void hideFloat() {
                        MultiFloatView.this.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == toggleView) {
            gatherViews();
        } else if (v == dismissButton) {
            dismissed = true;
            setVisibility(GONE);
        }
    }

    public final void onItemClick(FloatAdvertise advertise, View v) {
        // There are three cases: a tucked widget only restores; a spread fan (toggle visible)
        // opens the link; a gathered stack shows the toggle, hides the dismiss button, stops the
        // timer and spreads.
        if (expanded) {
            restoreFromEdge();
            return;
        }
        if (toggleView.getVisibility() == VISIBLE) {
            AppRouter.openLinkAuto(advertise.getLink(), context);
        } else {
            toggleView.setVisibility(VISIBLE);
            dismissButton.setVisibility(INVISIBLE);
            stopAutoSwitch();
            spreadViews();
        }
    }

    /**
     * Each item slides back to translation 0 and then keeps only the current item visible. The 300
     * ms delay matches the slide, after which onGatherFinished restores the controls and the
     * timer.
     */
    public void gatherViews() {
        if (floatViews == null || floatViews.isEmpty()) return;
        for (View v : floatViews) {
            v.animate().translationX(0).translationY(0).setDuration(300)
                    .withEndAction(() -> this.syncVisibility(v)).start();
        }
        postDelayed(() -> {
            this.onGatherFinished();
        }, 300);
    }

    public final void syncVisibility(View v) {
        // Only the item at currentIndex stays visible after a gather, so the stack again shows a
        // single advert.
        v.setVisibility(floatViews.indexOf(v) == currentIndex ? VISIBLE : GONE);
    }

    public final void onGatherFinished() {
        toggleView.setVisibility(INVISIBLE);
        dismissButton.setVisibility(VISIBLE);
        startAutoSwitch();

        if (listener != null) {
            listener.onGathered();
        }
    }

    /**
     * The listener hears of the spread before any animation starts.
     */
    public final void spreadViews() {
        if (floatViews == null || floatViews.isEmpty()) return;
        if (listener != null) {
            listener.onSpread();
        }
        for (View v : floatViews) {
            // Any running cross-fade is cancelled and alpha forced to 1, so every item is fully
            // shown while fanned out.
            v.animate().cancel();
            v.setAlpha(1f);
            v.setVisibility(VISIBLE);
            Point point = computeLayoutPoint(floatViews.indexOf(v), floatViews.size());
            v.animate()
                    .translationX(point.x)
                    .translationY(point.y)
                    .setDuration(300).start();
        }
    }

    public int getItemSize() {
        return itemSize;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    /**
     * Without a screen width, nothing is recorded or animated. Otherwise it records the current
     * left and top, then runs the 100 ms margin slide to the chosen edge even if the side is
     * unchanged.
     */
    public void setSide(FloatView.Side side) {
        if (screenWidth == 0) {
            return;
        }
        startLeft = getLeft();
        startTop = getTop();
        if (side == FloatView.Side.RIGHT) {
            rightAnimator.start();
        } else if (side == FloatView.Side.LEFT) {
            leftAnimator.start();
        }
        boolean changed = this.side != side;
        // The field is updated before animateToOrigin so that the new positions open away from the
        // new side.
        this.side = side;
        if (changed) {
            animateToOrigin();
        }
    }

    /**
     * Acts only while spread: each item returns to the centre, then relayoutView moves it to its
     * position for the new side.
     */
    public final void animateToOrigin() {
        if (toggleView.getVisibility() == VISIBLE &&
                floatViews != null && !floatViews.isEmpty()) {
            for (View view : floatViews) {
                view.animate().translationX(0).translationY(0).setDuration(300)
                        .withEndAction(() -> {
                            this.relayoutView(view);
                        }).start();
            }
        }
    }

    public final void relayoutView(View view) {
        Point pair = computeLayoutPoint(floatViews.indexOf(view),
                floatViews.size());
        view.animate()
                .translationX(pair.x)
                .translationY(pair.y).setDuration(300).start();
    }

    // Places the items on a half circle of the given radius, opening away from the current side.
    public Point computeLayoutPoint(int index, int size) {
        Point pair = new Point();
        if (size == 1) {
            pair.y = 0;
            if (side == FloatView.Side.RIGHT) {
                pair.x = -radius;
            } else {
                pair.x = radius;
            }
        } else if (size == 2) {
            // Two items sit 60 degrees from vertical, index 0 above and index 1 below, each about
            // 0.866 radius across and 0.5 radius up or down.
            double angle = Math.toRadians(60);
            int x = (int) (radius * Math.sin(angle));
            int y = (int) (radius * Math.cos(angle));
            if (side == FloatView.Side.RIGHT) {
                pair.x = -x;
            } else {
                pair.x = x;
            }
            if (index == 1) {
                pair.y = y;
            } else {
                pair.y = -y;
            }
        } else {
            double interval = 180D / (size - 1);
            double angle = interval * index;
            // Exact 0, 90 and 180 degree angles are set directly rather than through truncated
            // sine and cosine values.
            if (angle == 0) {
                pair.y = -radius;
                pair.x = 0;
            } else if (angle == 180D) {
                pair.y = radius;
                pair.x = 0;
            } else if (angle == 90D) {
                pair.y = 0;
                if (side == FloatView.Side.RIGHT) {
                    pair.x = -radius;
                } else {
                    pair.x = radius;
                }
            } else {
                double radians;
                // Angles past 90 are mirrored to 180 minus the angle, and the sign of y then puts
                // the item below the centre.
                if (angle > 90D) {
                    radians = Math.toRadians(180D - angle);
                } else {
                    radians = Math.toRadians(angle);
                }

                int x = (int) (radius * Math.sin(radians));
                int y = (int) (radius * Math.cos(radians));
                if (side == FloatView.Side.RIGHT) {
                    pair.x = -x;
                } else {
                    pair.x = x;
                }
                if (angle > 90D) {
                    pair.y = y;
                } else {
                    pair.y = -y;
                }
            }
        }
        return pair;
    }

    /**
     * Interpolates the left margin from startLeft to edgeMargin. Example: startLeft 300,
     * edgeMargin 24 and value 0.5 give 300 + (24 - 300) * 0.5 = 162. The cast needs RelativeLayout
     * layout params from the parent.
     */
    public final void updateLeftMargin(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.setMargins((int) (startLeft + (edgeMargin - startLeft) * value), startTop, 0, 0);
        setLayoutParams(params);
    }

    /**
     * Same interpolation towards a given target. For the right edge, with screenWidth 1080, width
     * 200 and edgeMargin 24, the target left is 856.
     */
    public final void updateMargin(int left, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.setMargins((int) (startLeft + (left - startLeft) * value), startTop, 0, 0);
        setLayoutParams(params);
    }

    public void setMultiFloatListener(MultiFloatListener listener) {
        this.listener = listener;
    }

    /**
     * onSpread fires before the fan-out animations; onGathered fires after the 300 ms gather
     * delay.
     */
    public interface MultiFloatListener {
        void onSpread();
        void onGathered();
    }

}
