/*
 * Pairs a dialog that inflates a fixed alert layout and centres itself at content width with a
 * Builder. The Builder stores the title, message, button texts, listeners and cancelability, then
 * in create() makes the dialog and binds each view. A view whose text is null or empty is hidden,
 * so a one-button alert just leaves the other button's text unset. setMessage lets the message
 * change after the dialog is built.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;

/**
 * The app's alert: a title, a message and up to two buttons. A button runs its listener, then closes
 * the dialog. Built with {@link Builder}.
 */
public class MyAlertDialog extends BaseDialog {

    public MyAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_my_alert);
        setupWindow(false, Gravity.CENTER);
    }

    /** Collects the texts and listeners, then builds the dialog. */
    /** Replaces the message of a built dialog. */
    public void setMessage(String message) {
        // Looks the view up again on each call and does nothing when it is absent.
        TextView view = findViewById(R.id.message);
        if (view != null) {
            view.setText(message);
            view.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private View.OnClickListener negativeListener;
        /**
         * Cancelable by default: back presses and outside taps close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Builds the dialog; parts left unset are hidden. */
        public MyAlertDialog create() {
            MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setCancelable(cancelable);
            bindText(dialog.findViewById(R.id.title), title);
            bindText(dialog.findViewById(R.id.message), message);
            // These lookups work because the constructor has already set the content view.
            bindButton(dialog, dialog.findViewById(R.id.positive), positiveText, positiveListener);
            bindButton(dialog, dialog.findViewById(R.id.negative), negativeText, negativeListener);
            return dialog;
        }

        /**
         * TextUtils.isEmpty treats null as empty, so a field left unset on the Builder gives a
         * GONE view.
         */
        private static void bindText(TextView view, String text) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        private static void bindButton(MyAlertDialog dialog, TextView button, String text, View.OnClickListener listener) {
            bindText(button, text);
            // The dialog is dismissed after the listener returns, and also when there is no
            // listener, so every button closes the alert and a listener cannot keep it open.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            });
        }
    }
}
