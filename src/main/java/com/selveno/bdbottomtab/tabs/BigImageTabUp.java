package com.selveno.bdbottomtab.tabs;

import android.content.Context;

/**
 * A BigImageTab with a large image raised above the bar.
 */
public class BigImageTabUp extends BigImageTab {

    public BigImageTabUp(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        raise(imageView);
    }
}
