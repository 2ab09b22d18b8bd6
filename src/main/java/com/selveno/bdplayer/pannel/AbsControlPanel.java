package com.selveno.bdplayer.pannel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdplayer.view.VideoView;

/**
 * Base of the controls laid over a {@link VideoView}. The player of the panel's name
 * ({@link player.PlayerManager}) calls the on* hooks as its state changes; a panel overrides the
 * ones it shows.
 */
public abstract class AbsControlPanel extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /** Told of the panel's back and refresh actions. */
    public interface Callback {
        void onBack();

        void onRefresh();
    }

    protected VideoView videoView;
    protected String playerName;
    protected long duration;
    protected Callback panelListener;

    public AbsControlPanel(Context context, String name) {
        super(context);
        initView(context, name);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, String name) {
        super(context, attrs);
        initView(context, name);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, int defStyleAttr, String name) {
        super(context, attrs, defStyleAttr);
        initView(context, name);
    }

    /** Keeps the player name and inflates the panel's layout into it; subclasses then find their views. */
    public void initView(Context context, String name) {
        this.playerName = name;
        LayoutInflater.from(context).inflate(getResourceId(), this, true);
    }

    public abstract int getResourceId();

    public String getName() {
        return playerName;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setCallback(Callback callback) {
        this.panelListener = callback;
    }

    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    public void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    /** The video view's window type changed; the value is the ordinal of VideoView.WindowType. */
    public void onStateChanged(int windowType) {
    }

    /**
     * The device was turned sideways: the video goes full screen and the activity takes the given
     * orientation (an ActivityInfo SCREEN_ORIENTATION value, e.g. 6 or 8).
     */
    public void onOrientationChange(int orientation) {
        if (videoView == null) {
            return;
        }
        if (videoView.getWindowType() != VideoView.WindowType.FULLSCREEN) {
            videoView.enterFullScreen();
        }
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }

    public void onLoading() {
    }

    public void onStarted() {
    }

    public void onPaused() {
    }

    public void onCompleted() {
    }

    /** Playback was stopped and the panel goes back to its idle look. */
    public void onReset() {
    }

    public void onReleased() {
    }

    public void onRenderingStart() {
    }

    public void onBufferingUpdate(int percent) {
    }

    /** Called while playing: progress in percent, position and duration in milliseconds. */
    public void onProgressUpdate(int progress, long position, long duration) {
    }

    /** The position events of the player, as position and buffered position in milliseconds. */
    public void onInfo(InfoBean infoBean) {
    }

    public void showMobileNetworkAlert() {
    }

    /** Playback failed or there is no network. */
    public void showNoNetwork() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
