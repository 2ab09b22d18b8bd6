package com.selveno.bdbottomtab.tabs;

import android.content.Context;

/**
 * A BigImageChangeTab whose icon and big image are large and raised above the bar.
 */
public class BigImageChangeTabUp extends BigImageChangeTab {

    public BigImageChangeTabUp(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        raise(iconView);
        raise(bigView);
    }
}
