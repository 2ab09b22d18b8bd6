package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating entry of the digital page (its float_ad setting): the same icon with a close
 * button as DigitalFloatView, which the page shows or hides by the setting's show flag.
 */
public class NewFloatView extends DigitalFloatView {

    public NewFloatView(Context context) {
        super(context);
    }

    public NewFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
