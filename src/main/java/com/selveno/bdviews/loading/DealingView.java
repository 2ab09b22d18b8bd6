package com.selveno.bdviews.loading;

import android.content.Context;

/** A "working on it" dialog: a spinner with a progress text that can change while it shows. */
public class DealingView extends CenterLoadingDialog {

    public DealingView(Context context) {
        super(context);
    }

    public void setDealingText(String text) {
        setMessage(text);
    }
}
