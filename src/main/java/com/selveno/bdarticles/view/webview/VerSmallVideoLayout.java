package com.selveno.bdarticles.view.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.selveno.bdarticles.R;

/** The small floating player of a portrait page video. */
public class VerSmallVideoLayout extends SmallVideoLayout {
    public VerSmallVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayout() {
        return R.layout.view_small_video_ver;
    }
}
