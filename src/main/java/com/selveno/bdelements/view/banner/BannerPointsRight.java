package com.selveno.bdelements.view.banner;

import android.content.Context;

/** Indicator as small round dots at the lower right of the banner. */
public class BannerPointsRight extends BannerPoints {

    public BannerPointsRight(Context context, int count, int contentWidth) {
        super(context, count, contentWidth);
    }

    @Override
    protected LayoutParams pointParams(int index) {
        LayoutParams params = new LayoutParams(dp(6), dp(6));
        params.leftMargin = index == 0 ? 0 : dp(4);
        return params;
    }

    @Override
    protected float pointRadius() {
        return dp(3);
    }
}
