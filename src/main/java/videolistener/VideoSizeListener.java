package videolistener;

/** Told the pixel size of the video once the player knows it. */
public interface VideoSizeListener {
    void onVideoSizeChanged(int width, int height);
}
