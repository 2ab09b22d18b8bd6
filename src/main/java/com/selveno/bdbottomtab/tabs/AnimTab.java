/*
 * Shows a bottom tab whose icon is a Lottie animation that a timer replays over and over.
 * setAnimation loads the composition, stores the frame ranges and the period, and calls
 * restartTimer. restartTimer starts a single-thread scheduler whose PlayTask hands each run to the
 * main thread to play the selected or the unselected range. Selection changes restart the timer.
 * Detaching from the window stops it until the tab is attached again. In mode 2 (isStatic) the
 * timer plays only the unselected range, and playSelectAnim skips its own range.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import settings.AnimModeStore;

/**
 *支持动画tab
 */
public class AnimTab extends BottomTab {

    public LottieAnimationView animView;
    //模式为2时不播放选中动画，定时任务只播放未选中的帧区间
    public boolean isStatic;
    /**
     * Read on the main thread each time a range is applied, so setAnimation must supply it before
     * the timer first fires.
     */
    public AnimSegment segment;
    /**
     * Timer period in seconds, and also the first delay while the view is selected;
     * scheduleAtFixedRate rejects zero or less with IllegalArgumentException.
     */
    public int interval;

    public PlayTask playTask;
    /**
     * Replaced on every restartTimer; a shut-down instance left by onDetachedFromWindow is what
     * onAttachedToWindow checks to restart.
     */
    public ScheduledExecutorService scheduler;

    public AnimTab(Context context) {
        super(context);
    }

    public AnimTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        isStatic = AnimModeStore.getMode(context)==2;
        animView = findViewById(R.id.tab_anim);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_anim;
    }

    @Override
    public void onSelected() {
        if(isSelected())
            return;
        super.onSelected();
        restartTimer();
    }

    @Override
    public void playSelectAnim() {
        super.playSelectAnim();
        if(isStatic)
            return;
        animView.setMinAndMaxFrame(segment.startFrame,segment.endFrame);
        animView.playAnimation();
    }

    @Override
    public void onDeselected() {
        if(!isSelected())
            return;
        super.onDeselected();
        restartTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A timer stopped on detach starts again once the tab is back in a window.
        if(scheduler!=null&&scheduler.isShutdown())
            restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(scheduler!=null)
            scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }

    public final void restartTimer() {

        if(playTask==null)
            playTask = new PlayTask();

        // The old scheduler is shut down before it is replaced, which cancels its periodic task,
        // so only one timer posts frames at a time.
        if(scheduler!=null)
            scheduler.shutdown();
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // Checks the animation view's selected state, not the tab's. Example with interval 3:
        // selected means the first run is at 3 s and then every 3 s; unselected means a run at
        // once and then every 3 s.
        if(animView.isSelected()){
            scheduler.scheduleAtFixedRate(playTask,interval,interval, TimeUnit.SECONDS);
        }else{
            scheduler.scheduleAtFixedRate(playTask,0,interval, TimeUnit.SECONDS);
        }
    }

    public class PlayTask implements Runnable{
        @Override
        public void run() {
            // The scheduler thread posts to the main looper because the Lottie view must be
            // changed on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(animView.isSelected()&&!isStatic) {
                        animView.setMinAndMaxFrame(segment.selectedStart, segment.selectedEnd);
                    }else {
                        animView.setMinAndMaxFrame(segment.unselectedStart, segment.unselectedEnd);
                    }
                    animView.playAnimation();
                }
            });
        }
    }

    public void setAnimation(final String animName,AnimSegment segment,int interval){
        // The asset is parsed synchronously on the main thread, and a failed load leaves the
        // previous composition. Because it is posted before restartTimer, it is queued ahead of
        // the timer's first posted run, so that run already sees the new composition.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(getContext(),animName);
                if(result.getValue()!=null){
                    animView.setComposition(result.getValue());
                }
            }
        });
        this.segment = segment;
        this.interval = interval;
        restartTimer();
    }

    /**
     * Three frame ranges per tab: a loop while selected, a loop while unselected (also used in
     * static mode), and a one-shot range played on selection.
     */
    public static class AnimSegment{
        public int selectedStart;//选中时播放动画的第一帧
        public int selectedEnd;//选中时播放动画的最后一帧
        public int unselectedStart;
        public int unselectedEnd;
        public int startFrame;//刚被选中时播放动画的第一帧
        public int endFrame;//刚被选中时播放动画的最后一帧
    }

}
