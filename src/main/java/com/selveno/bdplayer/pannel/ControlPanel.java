/*
 * Drives the standard player controls from the hooks inherited from AbsControlPanel. Each hook
 * shows or hides the cover, loading sign, alert and bars, and sets the play button's look. The
 * views stay null until setupViews runs, and taps get no response until setupListeners runs, so
 * both must be called in that order before the hooks fire. Taps go to the attached VideoView,
 * seeks go to the PlayerManager registered under the panel's name, and one shared Runnable hides
 * the bars three seconds later if playback is still running.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;

import format.DurationFormatter;
import image.ImageLoader;
import playback.PlayerConfig;
import player.PlayerManager;

/**
 * The standard video controls: cover, play/pause button, loading sign, a top bar with back and a
 * bottom bar with position, seek bar, duration and full screen. The bars hide after three seconds
 * of playing and come back on a tap. Playback over mobile data asks first (unless the source is
 * local), and a failure offers a retry.
 */
public class ControlPanel extends AbsControlPanel {
    private static final long HIDE_DELAY_MS = 3000;

    protected ImageView cover;
    private ProgressBar loading;
    protected TextView startButton;
    protected View topBar;
    protected View bottomBar;
    private TextView backButton;
    protected TextView currentText;
    protected SeekBar progressBar;
    protected TextView totalText;
    private TextView fullscreenButton;
    private View alertLayout;
    private TextView alertText;
    private TextView alertConfirm;
    private boolean localMode;
    private boolean portraitVideo;
    /**
     * When false, showControls never brings back the bars or the play button.
     */
    protected boolean controlsVisible = true;
    /**
     * A single shared instance, so removeCallbacks can cancel a hide that was posted earlier.
     */
    private final Runnable hideBars = this::hideBarsWhilePlaying;

    public ControlPanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.player_control_panel;
    }

    /** Finds the panel's views and shows the idle look. */
    public void setupViews() {
        cover = findViewById(R.id.player_cover);
        loading = findViewById(R.id.player_loading);
        startButton = findViewById(R.id.player_start);
        topBar = findViewById(R.id.player_top);
        bottomBar = findViewById(R.id.player_bottom);
        backButton = findViewById(R.id.player_back);
        currentText = findViewById(R.id.player_current);
        progressBar = findViewById(R.id.player_progress);
        totalText = findViewById(R.id.player_total);
        fullscreenButton = findViewById(R.id.player_fullscreen);
        alertLayout = findViewById(R.id.player_alert);
        alertText = findViewById(R.id.player_alert_text);
        alertConfirm = findViewById(R.id.player_alert_confirm);
        // Starts in the idle look: cover shown, play button in its play state, progress and time
        // at zero.
        onReset();
    }

    /** Wires the buttons, the seek bar and taps on the panel; call after setupViews. */
    public void setupListeners() {
        startButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        setOnClickListener(v -> toggleBars());
    }

    public void setCover(String url) {
        ImageLoader.load(getContext(), url, cover);
        showViews(cover);
    }

    /** The source is a local file: no network questions before playing. */
    public void setLocalMode() {
        localMode = true;
    }

    /** A portrait video stays upright in full screen instead of asking for landscape. */
    public void setPortraitVideo(boolean portraitVideo) {
        this.portraitVideo = portraitVideo;
    }

    private void showPlaying(boolean playing) {
        startButton.setSelected(playing);
        startButton.setText(playing ? R.string.player_pause : R.string.player_play);
    }

    @Override
    public void onStateChanged(int windowType) {
        // Compares ordinals because the hook receives the window type as an int.
        boolean full = windowType == VideoView.WindowType.FULLSCREEN.ordinal();
        fullscreenButton.setText(full ? R.string.player_exit_fullscreen : R.string.player_fullscreen);
    }

    @Override
    public void onLoading() {
        // Hides the play button while loading; onStarted brings it back through showControls.
        hideViews(startButton, alertLayout);
        showViews(loading);
    }

    @Override
    public void onStarted() {
        showPlaying(true);
        hideViews(cover, loading, alertLayout);
        showControls();
        scheduleHide();
    }

    @Override
    public void onPaused() {
        showPlaying(false);
        hideViews(loading);
        showControls();
        // A paused player keeps its bars, so any pending hide is cancelled.
        removeCallbacks(hideBars);
    }

    @Override
    public void onCompleted() {
        showPlaying(false);
        hideViews(loading);
        showControls();
        // Sets the bar to full even if the last progress update fell short of the end.
        progressBar.setProgress(100);
        removeCallbacks(hideBars);
    }

    @Override
    public void onReset() {
        showPlaying(false);
        hideViews(loading, alertLayout);
        showViews(cover);
        showControls();
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentText.setText(R.string.player_time_zero);
        removeCallbacks(hideBars);
    }

    @Override
    public void onReleased() {
        onReset();
    }

    @Override
    public void onRenderingStart() {
        hideViews(cover, loading);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The secondary progress uses the same 0 to 100 scale as the main bar.
        progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onProgressUpdate(int progress, long position, long duration) {
        // Keeps the duration for onProgressChanged, which turns drag positions into times.
        this.duration = duration;
        progressBar.setProgress(progress);
        currentText.setText(DurationFormatter.format(position));
        totalText.setText(DurationFormatter.format(duration));
    }

    @Override
    public void showMobileNetworkAlert() {
        showAlert(R.string.player_alert_mobile, R.string.player_alert_continue, v -> {
            // Continuing clears the shared flag, so start taps on any ControlPanel skip the mobile
            // data question while the flag stays false.
            PlayerConfig.mobileDataPrompt = false;
            hideViews(alertLayout);
            videoView.start();
        });
    }

    @Override
    public void showNoNetwork() {
        showAlert(R.string.player_alert_failed, R.string.player_alert_retry, v -> {
            hideViews(alertLayout);
            videoView.start();
        });
    }

    private void showAlert(int text, int confirm, OnClickListener action) {
        // The alert replaces the play button and the loading sign. The confirm listener is set
        // again on each call, so only the latest action runs.
        hideViews(startButton, loading);
        showViews(alertLayout);
        alertText.setText(text);
        alertConfirm.setText(confirm);
        alertConfirm.setOnClickListener(action);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until setVideoView has attached a view.
        if (videoView == null) {
            return;
        }
        if (v == startButton) {
            // Pauses only when this view holds the current video and the player is playing.
            // Otherwise a tap starts playback, after the mobile data question when it applies.
            if (videoView.isCurrentVideo() && PlayerManager.get(playerName).isPlaying()) {
                videoView.pause();
            } else if (!localMode && PlayerConfig.mobileDataPrompt && onMobileData()) {
                showMobileNetworkAlert();
            } else {
                videoView.start();
            }
        } else if (v == fullscreenButton) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                videoView.exitFullScreen();
            } else {
                // Asks for landscape unless the video is portrait.
                videoView.setReqOrientation(!portraitVideo);
                videoView.enterFullScreen();
            }
        } else if (v == backButton) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                videoView.exitFullScreen();
            } else if (panelListener != null) {
                panelListener.onBack();
            }
        }
    }

    /**
     * Returns true only for a cellular transport without Wi-Fi; null capabilities count as not
     * mobile.
     */
    private boolean onMobileData() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Shows the time under the finger while dragging: progress 25 of a 200000 ms duration
            // shows 50000 ms. Because duration is a long, the multiplication happens before the
            // division without losing precision.
            currentText.setText(DurationFormatter.format(progress * duration / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tells the player a drag began and cancels the pending hide, so the bars stay up during
        // the drag.
        PlayerManager.get(playerName).onSeekStart();
        removeCallbacks(hideBars);
    }

    /** Seeks to the dragged share of the duration, in the playing and paused states only. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager manager = PlayerManager.get(playerName);
        manager.onSeekEnd();
        if (manager.getPlayerState() == PlayerManager.PlayerState.PLAYING
                || manager.getPlayerState() == PlayerManager.PlayerState.PAUSED) {
            // Uses the same mapping as the drag preview, but with the player's own duration. A
            // drag ending in any other state seeks nowhere, yet the bars still get a new hide
            // timer.
            manager.seekTo(seekBar.getProgress() * manager.getDuration() / 100);
        }
        scheduleHide();
    }

    /** Shows the bars and the play button unless the controls were turned off. */
    protected void showControls() {
        if (controlsVisible) {
            showViews(topBar, bottomBar, startButton);
        }
    }

    /**
     * The bottom bar's visibility stands for all three views: a tap hides them all, or shows them
     * and restarts the hide timer.
     */
    private void toggleBars() {
        if (bottomBar.getVisibility() == VISIBLE) {
            hideViews(topBar, bottomBar, startButton);
        } else {
            showControls();
            scheduleHide();
        }
    }

    private void scheduleHide() {
        // Removing first keeps at most one hide pending, so the three seconds count from the
        // latest call.
        removeCallbacks(hideBars);
        postDelayed(hideBars, HIDE_DELAY_MS);
    }

    private void hideBarsWhilePlaying() {
        // The playing check happens when the timer fires, so a pause in the meantime keeps the
        // bars on screen.
        if (PlayerManager.get(playerName).isPlaying()) {
            hideViews(topBar, bottomBar, startButton);
        }
    }
}
