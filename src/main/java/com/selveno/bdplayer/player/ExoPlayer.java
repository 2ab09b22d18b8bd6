/*
 * Keeps volume, looping, speed and surface in fields, so they can be set before the engine exists
 * and are reapplied on every prepare; each setter also pushes its value to a live engine at once.
 * The engine's Player.Listener callbacks are turned into calls on the base class's listener, with
 * the prepared flag making onPrepared fire once per prepare. Calls run prepare first, then play,
 * pause, seek and the setters, and stop or release at the end; after release the next prepare
 * builds a new engine.
 */
package com.selveno.bdplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.util.Collections;

import mediaplayer.BaseMediaPlayer;

/**
 * Media player that hands on to media3's ExoPlayer. The engine is built on the first prepare, on
 * the calling thread's looper, and takes the audio focus while it plays.
 */
public class ExoPlayer extends BaseMediaPlayer implements Player.Listener {
    /**
     * Null until the first prepare and again after release; every method checks it before use.
     */
    private androidx.media3.exoplayer.ExoPlayer player;
    private SurfaceView display;
    private float volume = 1f;
    private boolean looping;
    private float speed = 1f;
    /**
     * Cleared by prepare, stop and release and set by the first READY state, so a READY after
     * later buffering does not report onPrepared again.
     */
    private boolean prepared;
    /**
     * While set, the engine plays at 0 but the volume field keeps the asked-for level, so clearing
     * it brings that level back.
     */
    private boolean alwaysMute;

    public ExoPlayer(Context context, String tag) {
        super(context, tag);
    }

    /** The looper the engine reports on, or null before the first prepare. */
    public Looper getLooper() {
        // The application looper is the looper of the thread that built the engine in prepare.
        return player == null ? null : player.getApplicationLooper();
    }

    @Override
    public void prepare() {
        // The engine and its listener are set up only once, so later prepares reuse them without
        // doubled callbacks; passing true to setAudioAttributes lets media3 take and give up the
        // audio focus itself.
        if (player == null) {
            player = new androidx.media3.exoplayer.ExoPlayer.Builder(context).build();
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build();
            player.setAudioAttributes(attributes, true);
            player.addListener(this);
        }
        // A new factory on each prepare reads the current reffer; cross-protocol redirects let an
        // http address redirect to https and back.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        if (reffer != null) {
            http.setDefaultRequestProperties(Collections.singletonMap("Referer", reffer));
        }
        DefaultMediaSourceFactory sources = new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, http));
        // Cleared before the new source is set, so the READY for this source reports onPrepared.
        prepared = false;
        player.setMediaSource(sources.createMediaSource(MediaItem.fromUri(Uri.parse(dataSource))));
        // Settings given before the engine existed were only stored, so they are applied here.
        player.setVolume(alwaysMute ? 0f : volume);
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setPlaybackParameters(new PlaybackParameters(speed));
        player.setVideoSurfaceView(display);
        player.prepare();
    }

    @Override
    public void play() {
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            // Clearing the items after stop means play does nothing until prepare sets a source
            // again.
            player.clearMediaItems();
        }
        prepared = false;
    }

    @Override
    public void release() {
        if (player != null) {
            // The listener is removed first so no event reaches the base listener after release.
            player.removeListener(this);
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // C.TIME_UNSET marks an unknown length, as with a live stream or before loading, and is
        // reported as 0.
        if (player == null || player.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Keeps the player silent whatever volume is set later (a muted preview). */
    public void setAlwaysMute(boolean alwaysMute) {
        this.alwaysMute = alwaysMute;
        // Going through setVolume applies 0 or the stored level to a live engine at once.
        setVolume(volume);
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(alwaysMute ? 0f : volume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        this.display = surfaceView;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (listener == null) {
            return;
        }
        // For example prepare, BUFFERING (onBuffering), READY (onPrepared), BUFFERING while
        // seeking (onBuffering), READY (nothing), ENDED (onCompletion); IDLE reports nothing.
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            listener.onPrepared();
        } else if (state == Player.STATE_BUFFERING) {
            listener.onBuffering();
        } else if (state == Player.STATE_ENDED) {
            listener.onCompletion();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (listener != null) {
            listener.onPlayingChanged(isPlaying);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (listener != null) {
            listener.onRenderingStart();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // A zero width or height, as for audio only, is not passed on.
        if (listener != null && videoSize.width > 0 && videoSize.height > 0) {
            listener.onVideoSizeChanged(videoSize.width, videoSize.height);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (listener != null) {
            // The listener gets media3's error code name, not the numeric code or the message.
            listener.onError(error.getErrorCodeName());
        }
    }
}
