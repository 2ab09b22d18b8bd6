package com.selveno.bdregionlive.views.control;

import android.content.Context;
import android.view.GestureDetector;

import com.selveno.bdplayer.pannel.ControlPanel;

import gesture.PlayerGestureHelper;

/**
 * The player controls of a replay: play and pause, seek, full screen and the replay's cover until
 * the video shows; double taps go to the gesture callback.
 */
public class PreLiveControlPanel extends ControlPanel {
    private final PlayerGestureHelper gestureHelper = new PlayerGestureHelper(this);

    public PreLiveControlPanel(Context context, String tag) {
        super(context, tag);
        setupViews();
        setupListeners();
        GestureDetector detector = new GestureDetector(context, gestureHelper);
        setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setGestureCallback(PlayerGestureHelper.Callback callback) {
        gestureHelper.setCallback(callback);
    }

    /** The video is upright: full screen keeps portrait. */
    public void onPortraitVideo() {
        setPortraitVideo(true);
    }

    public void onLandscapeVideo() {
        setPortraitVideo(false);
    }
}
