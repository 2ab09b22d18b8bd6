package com.selveno.bdbottomtab.tabs;

import android.content.Context;

/**
 * A NormalTab with a large icon raised above the bar.
 */
public class NormalTabUp extends NormalTab {

    public NormalTabUp(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        raise(iconView);
    }
}
