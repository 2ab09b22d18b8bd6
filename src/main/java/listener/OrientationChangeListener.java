package listener;

import com.selveno.bdplayer.view.VideoView;

import video.VideoManager;

/**
 * The player's default answer to turning the device: a video goes full screen when the device is
 * turned sideways and leaves full screen when it is upright again.
 */
public class OrientationChangeListener implements VideoManager.OrientationListener {

    @Override
    public void onLandscape(VideoView view) {
        if (view.getWindowType() != VideoView.WindowType.FULLSCREEN) {
            view.enterFullScreen();
        }
    }

    @Override
    public void onPortrait(VideoView view) {
        if (view.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            view.exitFullScreen();
        }
    }

    @Override
    public void onReverseLandscape(VideoView view) {
        onLandscape(view);
    }
}
