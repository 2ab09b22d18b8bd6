package mediaplayer;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The media engine behind a {@link player.PlayerManager}: it plays one data source and reports its
 * events to the manager that holds it.
 */
public abstract class BaseMediaPlayer {

    /** Events a media player reports to its manager, on the main thread. */
    public interface EventListener {
        void onPrepared();

        void onPlayingChanged(boolean playing);

        void onBuffering();

        void onRenderingStart();

        void onCompletion();

        void onError(String message);

        void onVideoSizeChanged(int width, int height);
    }

    protected final Context context;
    protected String dataSource;
    protected String reffer;
    protected EventListener listener;

    /** The tag names the player's entry in the registry. */
    public BaseMediaPlayer(Context context, String tag) {
        this.context = context.getApplicationContext();
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        this.dataSource = url;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Sets the Referer header the stream requests carry. */
    public void setReffer(String reffer) {
        this.reffer = reffer;
    }

    /** Loads the data source; playback begins once it is ready and {@link #play()} was called. */
    public abstract void prepare();

    public abstract void play();

    public abstract void pause();

    /** Stops playback and drops the loaded source; the engine stays usable. */
    public abstract void stop();

    /** Frees the engine; the player cannot be used afterwards. */
    public abstract void release();

    public abstract void seekTo(long positionMs);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract boolean isPlaying();

    public abstract void setVolume(float volume);

    public abstract void setLooping(boolean looping);

    public abstract void setSpeed(float speed);

    /** Renders the video into the given surface view, or nowhere when null. */
    public abstract void setDisplay(SurfaceView surfaceView);
}
