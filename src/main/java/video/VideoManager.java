package video;

import com.selveno.bdplayer.view.VideoView;

/** Holds the orientation contract between the player and the screens that show it. */
public class VideoManager {

    /**
     * Told when the device is turned while a video is bound to the player: upright, on its left side
     * (landscape) or on its right side (reverse landscape).
     */
    public interface OrientationListener {
        void onLandscape(VideoView view);

        void onPortrait(VideoView view);

        void onReverseLandscape(VideoView view);
    }
}
