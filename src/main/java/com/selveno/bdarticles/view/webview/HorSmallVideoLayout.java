package com.selveno.bdarticles.view.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.selveno.bdarticles.R;

/** The small floating player of a landscape page video. */
public class HorSmallVideoLayout extends SmallVideoLayout {
    public HorSmallVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayout() {
        return R.layout.view_small_video_hor;
    }
}
