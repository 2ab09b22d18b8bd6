package com.selveno.bdlivepush.push.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selveno.bdlivepush.R;

import livepush.LivePushManager;

/**
 * The buttons shown while pushing: camera, beauty, music, goods, hide comments, forbid chat and the
 * director console's buttons. {@link #update} shows the ones that apply to the current state.
 */
public class ControlButtonView extends FrameLayout {
    private static final int[] BUTTONS = {R.id.reverse_bottom, R.id.beauty_btn_bottom, R.id.music_btn,
            R.id.goods_btn_bottom, R.id.hide_btn_bottom, R.id.forbid_btn_bottom, R.id.caster_btn_bottom,
            R.id.caster_layout_btn_bottom, R.id.caster_component_btn_bottom, R.id.caster_push_start};

    private final LinearLayout buttons;

    public ControlButtonView(Context context) {
        this(context, null);
    }

    public ControlButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_push_control_buttons, this, true);
        buttons = findViewById(R.id.control_buttons);
    }

    /** Sends every button's taps to listener. */
    public void updateListener(OnClickListener listener) {
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /** 1 portrait: the buttons in a row at the bottom; 0 landscape: a column at the side. */
    public void setOrientation(int orientation) {
        buttons.setOrientation(orientation == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /**
     * Shows the buttons for the state: beauty and music when the extra tools are on, goods with an
     * open shop, comments and chat once pushing (or the console runs), the console's entry for an
     * anchor who has one, and its layout/component/start buttons in console mode.
     */
    public void update(boolean toolsEnabled, boolean shopOpen, boolean casterEnabled, boolean casterMode,
                       boolean casterStarted, LivePushManager.PushStatus status) {
        boolean pushing = status == LivePushManager.PushStatus.START || status == LivePushManager.PushStatus.PAUSE;
        show(R.id.beauty_btn_bottom, toolsEnabled);
        show(R.id.music_btn, toolsEnabled);
        show(R.id.goods_btn_bottom, shopOpen);
        show(R.id.hide_btn_bottom, pushing || casterStarted);
        show(R.id.forbid_btn_bottom, pushing || casterStarted);
        show(R.id.caster_btn_bottom, casterEnabled && !casterMode);
        show(R.id.caster_layout_btn_bottom, casterMode);
        show(R.id.caster_component_btn_bottom, casterMode);
        show(R.id.caster_push_start, casterMode && !casterStarted);
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
