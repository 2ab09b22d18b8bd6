package com.selveno.bdplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selveno.bdplayer.pannel.AbsControlPanel;

import media.ScaleType;
import player.PlayerManager;

/**
 * The view a video plays in: a surface for the picture with a control panel over it. It is bound to
 * the player registered under its name in {@link PlayerManager} when it starts, and can move into
 * full screen, which asks its activity for landscape.
 */
public class VideoView extends FrameLayout {

    public enum WindowType {
        NORMAL,
        FULLSCREEN
    }

    /** Told after the view went into or out of full screen. */
    public interface ChangeScreenListener {
        void onChangeScreen();
    }

    private final SurfaceView surfaceView;
    private String name;
    private String url;
    private String title;
    private AbsControlPanel controlPanel;
    private WindowType windowType = WindowType.NORMAL;
    private boolean reqOrientation = true;
    private ScaleType scaleType = ScaleType.DEFAULT;
    private int videoWidth;
    private int videoHeight;
    private ChangeScreenListener changeScreenListener;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Sets the tag of the player this view plays through. */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Sets the address the next start plays. */
    public void setUp(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sets up a time-shift source: the next start plays the time-line address (the stream with its
     * shift window); url is kept as the address without the window. title names what plays.
     */
    public void setUpTimeline(String url, String timelineUrl, String title) {
        this.url = timelineUrl != null ? timelineUrl : url;
        this.title = title;
    }

    /** The title of the time-shift source set up last, or null. */
    public String getTitle() {
        return title;
    }

    /** Goes into or out of full screen to match the window type. */
    public void setWindowType(WindowType type) {
        if (type == WindowType.FULLSCREEN) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /** Puts the panel over the video, replacing the previous one. */
    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) {
            removeView(controlPanel);
        }
        controlPanel = panel;
        if (panel != null) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            panel.setVideoView(this);
        }
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * Plays this view's address through its player: a paused player showing this view resumes,
     * otherwise the player is bound to this view and starts from the beginning.
     */
    public void start() {
        PlayerManager manager = PlayerManager.get(name);
        if (manager.getCurrentVideoView() == this && manager.getPlayerState() == PlayerManager.PlayerState.PAUSED) {
            manager.resume();
            return;
        }
        manager.bind(this);
        manager.start();
    }

    /** Plays this view's address from positionMs (a list row resuming where it stopped). */
    public void startAt(long positionMs) {
        start();
        seekTo(positionMs);
    }

    public void pause() {
        if (isCurrentVideo()) {
            PlayerManager.get(name).pause();
        }
    }

    public void seekTo(long positionMs) {
        if (isCurrentVideo()) {
            PlayerManager.get(name).seekTo(positionMs);
        }
    }

    /** Whether the player of this view's name is bound to this view. */
    public boolean isCurrentVideo() {
        return name != null && PlayerManager.get(name).getCurrentVideoView() == this;
    }

    public WindowType getWindowType() {
        return windowType;
    }

    /** Sets whether going in and out of full screen may set the activity's orientation. */
    public void setReqOrientation(boolean reqOrientation) {
        this.reqOrientation = reqOrientation;
    }

    public void setChangeScreenListener(ChangeScreenListener listener) {
        this.changeScreenListener = listener;
    }

    /** Sets the size of this view in pixels. */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /** Takes the pixel size of the video so the picture keeps its aspect ratio inside the view. */
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitSurface(getWidth(), getHeight());
    }

    /** Sets whether the picture is shown whole (DEFAULT) or fills the view and is cropped. */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        fitSurface(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitSurface(w, h);
    }

    private void fitSurface(int width, int height) {
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        boolean wider = (long) width * videoHeight > (long) height * videoWidth;
        if (wider != (scaleType == ScaleType.SCALE_CENTER_CROP)) {
            params.width = (int) ((long) height * videoWidth / videoHeight);
            params.height = height;
        } else {
            params.width = width;
            params.height = (int) ((long) width * videoHeight / videoWidth);
        }
        surfaceView.setLayoutParams(params);
    }

    /**
     * Moves this view over the whole activity content and, when allowed, asks for landscape. The
     * panel is told the new window type.
     */
    public void enterFullScreen() {
        Activity activity = findActivity(getContext());
        if (activity == null || windowType == WindowType.FULLSCREEN) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        windowType = WindowType.FULLSCREEN;
        if (reqOrientation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (controlPanel != null) {
            controlPanel.onStateChanged(windowType.ordinal());
        }
        if (changeScreenListener != null) {
            changeScreenListener.onChangeScreen();
        }
    }

    /** Puts this view back where it was before full screen and, when allowed, asks for portrait. */
    public void exitFullScreen() {
        Activity activity = findActivity(getContext());
        if (windowType != WindowType.FULLSCREEN) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (normalParent != null) {
            normalParent.addView(this, normalIndex, normalParams);
        }
        windowType = WindowType.NORMAL;
        if (reqOrientation && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (controlPanel != null) {
            controlPanel.onStateChanged(windowType.ordinal());
        }
        if (changeScreenListener != null) {
            changeScreenListener.onChangeScreen();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
