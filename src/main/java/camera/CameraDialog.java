package camera;

import android.app.Activity;

import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Base of the camera dialogs (taking or picking a picture or video). While shown it is the
 * activity's current camera dialog (see CameraDialogs); release frees the camera it holds.
 */
public abstract class CameraDialog extends BaseDialog {
    private final Activity activity;

    public CameraDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CameraDialogs.CURRENT.put(activity, this);
    }

    @Override
    protected void onStop() {
        CameraDialogs.CURRENT.remove(activity);
        super.onStop();
    }

    /** Frees the camera; the dialog cannot be shown again after this. */
    public abstract void release();
}
