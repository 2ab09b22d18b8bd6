package com.selveno.bdlivepush.caster.views;

import android.content.Context;

import com.selveno.bdlivepush.R;
import com.selveno.bdviews.dialog.MyAlertDialog;

/** The first-time guide to the director console: how to add sources, pick a layout and start. */
public class CasterLocalStartTip {
    private final Context context;

    public CasterLocalStartTip(Context context) {
        this.context = context;
    }

    public void show() {
        new MyAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.live_push_caster_tip_title))
                .setMessage(context.getString(R.string.live_push_caster_tip))
                .setPositiveButton(context.getString(R.string.live_push_confirm), v -> {
                })
                .create()
                .show();
    }
}
