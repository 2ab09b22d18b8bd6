/*
 * Builds a confirmation dialog from optional texts and listeners collected on a builder. create
 * fills the dialog's title, message and two button views, and hides every view whose text is null
 * or empty. A click on either button runs its listener first and then dismisses the dialog.
 */
package signpopup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.MyAlertDialog;

/**
 * Asks whether a sign-in popup may really be closed: the app's alert with a title, a message and
 * two buttons, each running its listener and then closing the dialog. The dialog can be shown
 * again after it closed.
 */
public class SignConfirmDialog extends MyAlertDialog {

    public SignConfirmDialog(Context context) {
        super(context);
    }

    /** Collects the texts and listeners, then builds the dialog. */
    public static class SignConfirmDialogBuilder {
        /**
         * Every field starts as null, and a null text hides its view when create runs.
         */
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private View.OnClickListener negativeListener;
        private String positiveText;
        private View.OnClickListener positiveListener;

        public SignConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public SignConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SignConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Both the text and the listener are kept; calling this again replaces both.
         */
        public SignConfirmDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public SignConfirmDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * The views are looked up right after construction, before the dialog is shown, so each
         * create call makes a new, separate dialog.
         */
        public SignConfirmDialog create() {
            SignConfirmDialog dialog = new SignConfirmDialog(context);
            bind(dialog.findViewById(R.id.title), title);
            bind(dialog.findViewById(R.id.message), message);
            button(dialog, dialog.findViewById(R.id.negative), negativeText, negativeListener);
            button(dialog, dialog.findViewById(R.id.positive), positiveText, positiveListener);
            return dialog;
        }

        /**
         * Example: a title that was never set is null, isEmpty is true, and the view becomes GONE.
         * Text "OK" makes it VISIBLE.
         */
        private static void bind(TextView view, String text) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * A button whose text is empty is hidden but still gets its click handler.
         */
        private static void button(SignConfirmDialog dialog, TextView button, String text, View.OnClickListener listener) {
            bind(button, text);
            // With a null listener the click only dismisses the dialog.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dismiss comes after the listener, so the listener runs while the dialog is
                // still open.
                dialog.dismiss();
            });
        }
    }
}
