/*
 * Inflates dialog_my_alert centred on screen and keeps its four text views. The setters fill the
 * title, the message and both buttons. A button click only runs its Runnable, so the action has to
 * dismiss the dialog itself if it should close.
 */
package camera;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Explains why a permission is needed, with two buttons (e.g. 取消 / 去设置).
 */
public class PermissionDialog extends BaseDialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeView;
    private final TextView positiveView;

    public PermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_my_alert);
        setupWindow(false, Gravity.CENTER);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        negativeView = findViewById(R.id.negative);
        positiveView = findViewById(R.id.positive);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, Runnable action) {
        negativeView.setText(text);
        // The action is read when the button is clicked, so a null action throws then rather than
        // here.
        negativeView.setOnClickListener(v -> action.run());
    }

    /**
     * Calling this again replaces both the text and the earlier click action.
     */
    public void setPositiveButton(String text, Runnable action) {
        positiveView.setText(text);
        positiveView.setOnClickListener(v -> action.run());
    }
}
