package com.selveno.bdregionlive.views.control;

import android.content.Context;
import android.view.GestureDetector;
import android.widget.FrameLayout;

import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdregion.entity.LiveItem;

import gesture.PlayerGestureHelper;

/**
 * The player controls of a region or user live: the live look of the player panel, and in full
 * screen the room's chat, comment input, follow and like ({@link LiveControlFull}). A portrait
 * video already fills the screen, so it offers no full screen.
 */
public class LiveControl extends LiveControlPanel {
    private final LiveControlFull fullControl;
    private final PlayerGestureHelper gestureHelper = new PlayerGestureHelper(this);
    private final GestureDetector gestureDetector;

    public LiveControl(Context context, String tag) {
        super(context, tag);
        initPanel();
        showLive();
        fullControl = new LiveControlFull(context);
        fullControl.setVisibility(GONE);
        addView(fullControl, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, gestureHelper);
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    /** Double taps on the video go to this callback (a like). */
    public void setGestureCallback(PlayerGestureHelper.Callback callback) {
        gestureHelper.setCallback(callback);
    }

    public void setData(LiveItem item) {
        fullControl.setData(item);
    }

    public void setCallback(LiveControlFull.Callback callback) {
        fullControl.setCallback(callback);
    }

    public void setFollowed(boolean followed) {
        fullControl.setFollowed(followed);
    }

    public void onUserChanged() {
        fullControl.onUserChanged();
    }

    /** The room's chat changed. */
    public void onMessageChanged() {
        if (fullControl.getVisibility() == VISIBLE) {
            fullControl.onMessageChanged();
        }
    }

    public void onPortraitVideo() {
        setPortraitVideo(true);
    }

    public void onLandscapeVideo() {
        setPortraitVideo(false);
    }

    @Override
    public void onStateChanged(int windowType) {
        super.onStateChanged(windowType);
        boolean full = windowType == VideoView.WindowType.FULLSCREEN.ordinal();
        if (full) {
            fullControl.onMessageChanged();
        }
        fullControl.setVisibility(full ? VISIBLE : GONE);
    }
}
