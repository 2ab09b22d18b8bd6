package com.selveno.bdlive.view.livebanner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/** The special page's banner gallery: the centred page at full size, its neighbours shrunk and dimmed. */
public class DBCGalleryTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.88f;
    private static final float MIN_ALPHA = 0.7f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        page.setScaleX(1f - (1f - MIN_SCALE) * offset);
        page.setScaleY(1f - (1f - MIN_SCALE) * offset);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
