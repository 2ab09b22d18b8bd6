package com.selveno.bdbottomtab.tabs;

import android.content.Context;

/**
 * An ApngTab with a large image raised above the bar.
 */
public class ApngTabUp extends ApngTab {

    public ApngTabUp(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        raise(imageView);
    }
}
