/*
 * Builds a centred dialog from a layout with a title and a message text, each hidden when it has
 * no text. The Builder only stores the two strings, and create passes them through the same
 * setters used later, so a built dialog and one changed afterwards behave alike.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * A small centred loading dialog: a spinner with an optional title and message. Built with
 * {@link Builder}; the message can change while it shows.
 */
public class CenterLoadingDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView messageView;

    public CenterLoadingDialog(Context context) {
        super(context, R.style.Theme_LoadingDialog);
        // The layout must be set before the views are looked up below, or those lookups find
        // nothing.
        setContentView(R.layout.dialog_center_loading);
        setupWindow(false, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.loading_txt);
    }

    public void setTitle(String title) {
        bind(titleView, title);
    }

    public void setMessage(String message) {
        bind(messageView, message);
    }

    /**
     * Sets the text, then collapses the view (GONE, so it takes no space) when the text is null or
     * empty; a dialog given only a message therefore shows no blank title line.
     */
    private static void bind(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Collects the texts, then builds the dialog. */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;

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

        /**
         * Each call makes a new dialog; a title or message left unset stays null, and its line
         * stays hidden.
         */
        public CenterLoadingDialog create() {
            CenterLoadingDialog dialog = new CenterLoadingDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            return dialog;
        }
    }
}
