package signpopup;

import android.app.Activity;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.SignItem;

/**
 * The sign-in popup shown over a full-screen video: the same content as SignPopupWindow in a
 * small box for the centre of the screen.
 */
public class FullscreenSignPopup extends SignPopupWindow {

    public FullscreenSignPopup(Activity activity, SignItem signItem, int width, int height) {
        super(activity, signItem, width, height, R.layout.conference_sign_popup_full);
    }
}
