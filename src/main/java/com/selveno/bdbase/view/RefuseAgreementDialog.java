package com.selveno.bdbase.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.selveno.bdbase.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Shown after the user refused the agreement: explains that the app needs it, and offers to view the
 * agreement again or to keep refusing. Both choices go to the RefuseCallback; the dialog cannot be
 * dismissed by touching outside or pressing back.
 */
public class RefuseAgreementDialog extends BaseDialog implements View.OnClickListener {

    public RefuseCallback callback;

    private final View agreeView;
    private final View refuseView;

    public RefuseAgreementDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_refuse_agreement);
        setupWindow(false, Gravity.CENTER);
        setCancelable(false);
        agreeView = findViewById(R.id.agree);
        refuseView = findViewById(R.id.cancel_agreement);
        agreeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
    }

    public void setCallback(RefuseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == agreeView) {
            callback.onAgree();
        } else if (v == refuseView) {
            callback.onRefuseConfirmed();
        }
    }

    public interface RefuseCallback {
        /** The user wants to see the agreement again. */
        void onAgree();

        /** The user keeps refusing. */
        void onRefuseConfirmed();
    }
}
