/*
 * Inflates the alert layout, keeps its four text views, and lets callers fill the title and
 * message and give each button a label and a click action; a click runs only that action.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * A centred question with a title, a message, and a cancel and a confirm button, each with its own
 * listener (the listener decides whether the dialog closes).
 */
public class ConfirmDialog extends BaseDialog {
    public interface CancelListener {
        void onClick();
    }

    public interface ConfirmListener {
        void onClick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeView;
    private final TextView positiveView;

    public ConfirmDialog(Context context) {
        super(context);
        // The content view must be set first, since the findViewById calls below look the views up
        // in this layout.
        setContentView(R.layout.dialog_my_alert);
        setupWindow(false, Gravity.CENTER);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        negativeView = findViewById(R.id.negative);
        positiveView = findViewById(R.id.positive);
    }

    /**
     * Writes into the layout's title view rather than the window title that Dialog's own setTitle
     * would set.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, CancelListener listener) {
        negativeView.setText(text);
        // Calling this again replaces the earlier click action, because setOnClickListener keeps
        // only one listener.
        negativeView.setOnClickListener(v -> listener.onClick());
    }

    public void setPositiveButton(String text, ConfirmListener listener) {
        positiveView.setText(text);
        positiveView.setOnClickListener(v -> listener.onClick());
    }
}
