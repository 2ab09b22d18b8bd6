package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.view.View;

import com.selveno.bdplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Controls of a live channel: a live stream shows "live" instead of a seek bar, a replay seeks over
 * its length, and a time-shift stream (timeline) shows the clock time of the position from the
 * stream's start time. An audio channel keeps its cover over the (empty) picture.
 */
public class LiveControlPanel extends ControlPanel {
    private boolean liveMode;
    private boolean timeline;
    private long startTime;
    private boolean audio;

    public LiveControlPanel(Context context, String name) {
        super(context, name);
    }

    /** Finds the views and wires the controls. */
    public void initPanel() {
        setupViews();
        setupListeners();
    }

    /** Whether the source is a live stream rather than a replay. */
    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    /** Shows the live look: no seek bar or length, "live" in their place. */
    public void showLive() {
        liveMode = true;
        applyMode();
    }

    /** Shows the replay look: seek bar, position and length. */
    public void showReplay() {
        liveMode = false;
        applyMode();
    }

    /** The stream can be moved in time: the seek bar shows, with clock times from the start time. */
    public void showTimeline() {
        timeline = true;
        applyMode();
    }

    public void hideTimeline() {
        timeline = false;
        applyMode();
    }

    /** The wall-clock time (in milliseconds) at which a time-shift stream begins. */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Sets the seek bar's range; the panel reports progress in percent, so 100 is the usual value. */
    public void setMax(long max) {
        progressBar.setMax((int) max);
    }

    public void setCover(int resId) {
        cover.setImageResource(resId);
        showViews(cover);
    }

    /** Loads the channel's cover; an audio channel keeps it while playing. */
    public void loadCover(String url, boolean audio) {
        this.audio = audio;
        setCover(url);
    }

    /** Turns the bars and the play button on or off. */
    public void setControlVisible(boolean visible) {
        controlsVisible = visible;
        if (visible) {
            showControls();
        } else {
            hideViews(topBar, bottomBar, startButton);
        }
    }

    private void applyMode() {
        boolean seekable = !liveMode || timeline;
        progressBar.setVisibility(seekable ? View.VISIBLE : View.INVISIBLE);
        totalText.setVisibility(seekable ? View.VISIBLE : View.GONE);
        if (!seekable) {
            currentText.setText(R.string.player_live);
        }
    }

    @Override
    public void onStarted() {
        super.onStarted();
        if (audio) {
            showViews(cover);
        }
    }

    @Override
    public void onRenderingStart() {
        super.onRenderingStart();
        if (audio) {
            showViews(cover);
        }
    }

    @Override
    public void onProgressUpdate(int progress, long position, long duration) {
        if (liveMode && !timeline) {
            currentText.setText(R.string.player_live);
            return;
        }
        super.onProgressUpdate(progress, position, duration);
        if (timeline) {
            SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            currentText.setText(clock.format(new Date(startTime + position)));
        }
    }
}
