/*
 * Shows the playback state of the director console's output as one line of text. The player calls
 * the overridden AbsControlPanel hooks, and each hook writes a fixed status string into a single
 * TextView.
 */
package com.selveno.bdlivepush.caster.views;

import android.content.Context;
import android.widget.TextView;

import com.selveno.bdlivepush.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;

/** The panel over the director console's programme output: shows whether it loads, plays or failed. */
public class CasterPlayerControl extends AbsControlPanel {
    private TextView stateView;

    public CasterPlayerControl(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.caster_player_control;
    }

    /**
     * Looks the label up on the first call and keeps it. The base constructor has already inflated
     * the layout, so the lookup works from whichever hook runs first.
     */
    private void showState(String text) {
        if (stateView == null) {
            stateView = findViewById(R.id.caster_player_state);
        }
        stateView.setText(text);
    }

    @Override
    public void onLoading() {
        showState("导播画面加载中");
    }

    @Override
    public void onStarted() {
        showState("导播中");
    }

    @Override
    public void onPaused() {
        showState("已暂停");
    }

    @Override
    public void showNoNetwork() {
        showState("导播画面加载失败");
    }
}
