package signpopup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.SignItem;

/**
 * The sign-in popup of a conference page (at the bottom in the normal layout): who started the
 * sign-in, the time left, a sign-in button and a close button. Both buttons go to the
 * SignPopupListener; the popup stays until the page dismisses it.
 */
public class SignPopupWindow extends PopupWindow {
    protected final Activity activity;
    protected final TextView nameText;
    protected final TextView timeText;
    protected SignPopupListener callback;

    public SignPopupWindow(Activity activity, SignItem signItem, int width, int height) {
        this(activity, signItem, width, height, R.layout.conference_sign_popup);
    }

    protected SignPopupWindow(Activity activity, SignItem signItem, int width, int height, int layout) {
        super(LayoutInflater.from(activity).inflate(layout, null), width, height);
        this.activity = activity;
        View view = getContentView();
        nameText = view.findViewById(R.id.sign_name);
        timeText = view.findViewById(R.id.sign_time);
        view.findViewById(R.id.sign_button).setOnClickListener(v -> {
            if (callback != null) {
                callback.onSign();
            }
        });
        view.findViewById(R.id.sign_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.close();
            }
        });
        setBackgroundDrawable(new ColorDrawable(0));
        setText(signItem.getUserName());
    }

    public void setCallback(SignPopupListener callback) {
        this.callback = callback;
    }

    /** The time left, as "mm:ss". */
    public void setTime(String time) {
        timeText.setText(time);
    }

    /** The name of the one who started the sign-in. */
    public void setText(String userName) {
        nameText.setText(activity.getString(R.string.conference_sign_title, userName == null ? "" : userName));
    }

    /** The sign-in and close buttons. */
    public interface SignPopupListener {
        void onSign();

        void close();
    }
}
