package player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import java.util.HashMap;
import java.util.Map;

import listener.VideoStatusListener;
import media.ScaleType;
import mediaplayer.BaseMediaPlayer;
import video.VideoManager;
import videolistener.VideoSizeListener;

/**
 * The player registry: one manager per tag, each holding one media player and the video view it
 * plays into. The manager keeps the playback state, passes the player's events on to the bound
 * view's control panel and the listeners, and reports the position while playing.
 */
public class PlayerManager implements BaseMediaPlayer.EventListener {

    public enum PlayerState {
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        COMPLETED,
        ERROR
    }

    /** Told when playback fails. */
    public interface ErrorListener {
        void onError();
    }

    /** Told when the video played to its end. */
    public interface CompleteListener {
        void onComplete();
    }

    /** Told when the stream refused the player (its key or referer expired) so new ones can be fetched. */
    public interface ReferExpiredListener {
        void onReferExpired();
    }

    private static final Map<String, PlayerManager> MANAGERS = new HashMap<>();
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::reportProgress;
    private BaseMediaPlayer mediaPlayer;
    private VideoView currentVideoView;
    private PlayerState playerState = PlayerState.IDLE;
    private VideoStatusListener videoStatusListener;
    private ErrorListener errorListener;
    private ReferExpiredListener referExpiredListener;
    private boolean referExpiredReported;
    private CompleteListener completeListener;
    private VideoSizeListener videoSizeListener;
    private VideoManager.OrientationListener orientationListener;
    private OrientationEventListener orientationSensor;
    private int lastOrientation = -1;
    private ScaleType scaleType = ScaleType.DEFAULT;
    private boolean mute;
    private boolean looping;
    private float speed = 1f;
    private boolean seeking;

    /** The manager of the tag, made on first use; the same one until the tag is released. */
    public static PlayerManager get(String tag) {
        synchronized (MANAGERS) {
            PlayerManager manager = MANAGERS.get(tag);
            if (manager == null) {
                manager = new PlayerManager();
                MANAGERS.put(tag, manager);
            }
            return manager;
        }
    }

    /** Releases the tag's player and forgets the tag, so the next get makes a new manager. */
    public static void release(String tag, Context context) {
        PlayerManager manager;
        synchronized (MANAGERS) {
            manager = MANAGERS.remove(tag);
        }
        if (manager != null) {
            manager.release();
        }
    }

    /** Installs the media player, releasing the one installed before. */
    public void setMediaPlayer(BaseMediaPlayer player) {
        if (mediaPlayer != null && mediaPlayer != player) {
            mediaPlayer.setEventListener(null);
            mediaPlayer.release();
        }
        mediaPlayer = player;
        playerState = PlayerState.IDLE;
        if (player != null) {
            player.setEventListener(this);
            player.setVolume(mute ? 0f : 1f);
            player.setLooping(looping);
            player.setSpeed(speed);
            if (currentVideoView != null) {
                player.setDisplay(currentVideoView.getSurfaceView());
            }
        }
    }

    public BaseMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Makes the view the one the player shows in and reports to. */
    public void bind(VideoView view) {
        currentVideoView = view;
        view.setScaleType(scaleType);
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(view.getSurfaceView());
        }
        if (orientationListener != null) {
            watchOrientation(view.getContext());
        }
    }

    public VideoView getCurrentVideoView() {
        return currentVideoView;
    }

    /** Loads the bound view's address and plays it from the start. */
    public void start() {
        if (mediaPlayer == null || currentVideoView == null || currentVideoView.getUrl() == null) {
            return;
        }
        mediaPlayer.setDataSource(currentVideoView.getUrl());
        mediaPlayer.setDisplay(currentVideoView.getSurfaceView());
        playerState = PlayerState.PREPARING;
        referExpiredReported = false;
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.onLoading();
        }
        mediaPlayer.prepare();
        mediaPlayer.play();
    }

    public void pause() {
        if (mediaPlayer == null || (playerState != PlayerState.PLAYING && playerState != PlayerState.PREPARING
                && playerState != PlayerState.PREPARED)) {
            return;
        }
        mediaPlayer.pause();
        playerState = PlayerState.PAUSED;
        handler.removeCallbacks(progressTask);
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.onPaused();
        }
        if (videoStatusListener != null) {
            videoStatusListener.pause();
        }
    }

    /** Plays on from where a pause stopped; in any other state it does nothing. */
    public void resume() {
        if (mediaPlayer != null && playerState == PlayerState.PAUSED) {
            mediaPlayer.play();
        }
    }

    /** Stops playback; the panel goes back to its idle look and the player can start again. */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        playerState = PlayerState.IDLE;
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.onReset();
        }
    }

    /** Stops playback and unbinds the view; the media player stays installed. */
    public void reset() {
        stop();
        currentVideoView = null;
    }

    /** Frees the media player and unbinds the view; a new media player is needed to play again. */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (orientationSensor != null) {
            orientationSensor.disable();
            orientationSensor = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setEventListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerState = PlayerState.IDLE;
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.onReleased();
        }
        currentVideoView = null;
    }

    /** Puts the manager back to its first settings: no player, idle, sound on, no looping, normal speed and scale. */
    public void init() {
        release();
        mute = false;
        looping = false;
        speed = 1f;
        scaleType = ScaleType.DEFAULT;
    }

    public void seekTo(long positionMs) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    /** The position while playing or paused, else 0. */
    public long getCurrentPositionWhenPlaying() {
        if (mediaPlayer != null && (playerState == PlayerState.PLAYING || playerState == PlayerState.PAUSED)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return playerState == PlayerState.PLAYING;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f);
        }
    }

    public boolean isMute() {
        return mute;
    }

    /** Whether the video starts again from the beginning when it ends. */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** Sets the playback speed (1 is normal). */
    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

    /** The address the media player plays, or null before one was loaded. */
    public String getDataSource() {
        return mediaPlayer == null ? null : mediaPlayer.getDataSource();
    }

    /** Sets how the picture fills the bound view, now and for views bound later. */
    public void setScreenScale(ScaleType scaleType) {
        this.scaleType = scaleType;
        if (currentVideoView != null) {
            currentVideoView.setScaleType(scaleType);
        }
    }

    /** A drag of the seek bar begins: position reports stop moving the bar until onSeekEnd. */
    public void onSeekStart() {
        seeking = true;
    }

    public void onSeekEnd() {
        seeking = false;
    }

    /** Leaves full screen when the bound view is in it; returns whether the back press was used. */
    public boolean onBackPressed() {
        if (currentVideoView != null && currentVideoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            currentVideoView.exitFullScreen();
            return true;
        }
        return false;
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        this.videoStatusListener = listener;
    }

    /**
     * Set when the stream's authorisation can expire: the first refusal (an HTTP error) of a
     * started source goes to this listener instead of the error path.
     */
    public void setReferExpiredListener(ReferExpiredListener listener) {
        this.referExpiredListener = listener;
    }

    /** Forces the state; ERROR stops the position reports and shows the panel's failure view. */
    public void setPlayerState(PlayerState state) {
        playerState = state;
        if (state == PlayerState.ERROR) {
            handler.removeCallbacks(progressTask);
            AbsControlPanel panel = panel();
            if (panel != null) {
                panel.showNoNetwork();
            }
        }
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    public void setVideoSizeChangedListener(VideoSizeListener listener) {
        this.videoSizeListener = listener;
    }

    /**
     * Sets who is told when the device turns while a view is bound, or stops watching the device's
     * orientation when null.
     */
    public void setOnOrientationChangeListener(VideoManager.OrientationListener listener) {
        this.orientationListener = listener;
        if (listener == null) {
            if (orientationSensor != null) {
                orientationSensor.disable();
                orientationSensor = null;
            }
        } else if (currentVideoView != null) {
            watchOrientation(currentVideoView.getContext());
        }
    }

    private void watchOrientation(Context context) {
        if (orientationSensor != null) {
            return;
        }
        orientationSensor = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                onDeviceTurned(degrees);
            }
        };
        orientationSensor.enable();
    }

    /** Maps the device's rotation in degrees to upright, left side or right side and reports a change. */
    private void onDeviceTurned(int degrees) {
        if (orientationListener == null || currentVideoView == null || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        if (degrees >= 340 || degrees <= 20) {
            orientation = 0;
        } else if (degrees >= 250 && degrees <= 290) {
            orientation = 1;
        } else if (degrees >= 70 && degrees <= 110) {
            orientation = 2;
        } else {
            return;
        }
        if (orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        if (orientation == 0) {
            orientationListener.onPortrait(currentVideoView);
        } else if (orientation == 1) {
            orientationListener.onLandscape(currentVideoView);
        } else {
            orientationListener.onReverseLandscape(currentVideoView);
        }
    }

    private AbsControlPanel panel() {
        return currentVideoView == null ? null : currentVideoView.getControlPanel();
    }

    private void reportProgress() {
        if (mediaPlayer == null || playerState != PlayerState.PLAYING) {
            return;
        }
        AbsControlPanel panel = panel();
        if (panel != null && !seeking) {
            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            int buffered = mediaPlayer.getBufferedPercentage();
            panel.onProgressUpdate(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
            panel.onBufferingUpdate(buffered);
            panel.onInfo(info(InfoCode.CurrentPosition, position));
            panel.onInfo(info(InfoCode.BufferedPosition, duration * buffered / 100));
        }
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    private static InfoBean info(InfoCode code, long value) {
        InfoBean bean = new InfoBean();
        bean.setCode(code);
        bean.setExtraValue(value);
        return bean;
    }

    @Override
    public void onPrepared() {
        if (playerState == PlayerState.PREPARING) {
            playerState = PlayerState.PREPARED;
        }
        if (videoStatusListener != null) {
            videoStatusListener.prepared();
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        if (!playing || playerState == PlayerState.PLAYING) {
            return;
        }
        playerState = PlayerState.PLAYING;
        handler.removeCallbacks(progressTask);
        reportProgress();
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.onStarted();
        }
        if (videoStatusListener != null) {
            videoStatusListener.start();
        }
    }

    @Override
    public void onBuffering() {
        AbsControlPanel panel = panel();
        if (panel != null && playerState == PlayerState.PLAYING) {
            panel.onLoading();
        }
    }

    @Override
    public void onRenderingStart() {
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.onRenderingStart();
        }
    }

    @Override
    public void onCompletion() {
        handler.removeCallbacks(progressTask);
        playerState = PlayerState.COMPLETED;
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.onCompleted();
        }
        if (videoStatusListener != null) {
            videoStatusListener.complete();
        }
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    @Override
    public void onError(String message) {
        handler.removeCallbacks(progressTask);
        playerState = PlayerState.ERROR;
        if (referExpiredListener != null && !referExpiredReported && "ERROR_CODE_IO_BAD_HTTP_STATUS".equals(message)) {
            referExpiredReported = true;
            referExpiredListener.onReferExpired();
            return;
        }
        AbsControlPanel panel = panel();
        if (panel != null) {
            panel.showNoNetwork();
        }
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (currentVideoView != null) {
            currentVideoView.onVideoSizeChanged(width, height);
        }
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(width, height);
        }
    }
}
