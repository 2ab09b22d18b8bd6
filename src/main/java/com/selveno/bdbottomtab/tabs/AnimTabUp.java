package com.selveno.bdbottomtab.tabs;

import android.content.Context;

/**
 * An AnimTab with a large animation raised above the bar.
 */
public class AnimTabUp extends AnimTab {

    public AnimTabUp(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        raise(animView);
    }
}
