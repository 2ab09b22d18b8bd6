package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on a player's control panel: a single tap works as a click on the panel (which shows or
 * hides its controls), a double tap goes to the callback (e.g. a like).
 */
public class PlayerGestureHelper extends GestureDetector.SimpleOnGestureListener {

    public interface Callback {
        void onDoubleTap();
    }

    private final View panel;
    private Callback callback;

    public PlayerGestureHelper(View panel) {
        this.panel = panel;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return panel.performClick();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (callback == null) {
            return false;
        }
        callback.onDoubleTap();
        return true;
    }

    /** Gets the touch events the gesture detector left; this helper takes none of them. */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
