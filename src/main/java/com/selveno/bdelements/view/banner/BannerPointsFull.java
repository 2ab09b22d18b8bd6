package com.selveno.bdelements.view.banner;

import android.content.Context;

/** Indicator as a bar under the banner: the content width split into one segment per banner. */
public class BannerPointsFull extends BannerPoints {

    public BannerPointsFull(Context context, int count, int contentWidth) {
        super(context, count, contentWidth);
    }

    @Override
    protected LayoutParams pointParams(int index) {
        return new LayoutParams(contentWidth / Math.max(count, 1), dp(2));
    }

    @Override
    protected float pointRadius() {
        return 0;
    }
}
