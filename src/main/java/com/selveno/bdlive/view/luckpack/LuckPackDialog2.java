package com.selveno.bdlive.view.luckpack;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.RedPackInfo;

/**
 * The red packet's dialog: the time until the packet closes and a button to take part. Taking part
 * tells the listener (which counts the stay in the room); the stay left and the claim are shown.
 */
public class LuckPackDialog2 extends Dialog {

    /** Told when the user takes part. */
    public interface LuckPackListener {
        void onJoin();
    }

    public final TextView countdownView;
    public final TextView stateView;
    public final TextView joinButton;
    public RedPackInfo data;
    public LuckPackListener luckPackListener;

    public LuckPackDialog2(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_luck_pack);
        countdownView = findViewById(R.id.luck_pack_countdown);
        stateView = findViewById(R.id.luck_pack_state);
        joinButton = findViewById(R.id.luck_pack_join);
        joinButton.setOnClickListener(v -> {
            joinButton.setEnabled(false);
            stateView.setText(R.string.live_red_pack_joined);
            if (luckPackListener != null) {
                luckPackListener.onJoin();
            }
        });
    }

    public void setLuckPackListener(LuckPackListener luckPackListener) {
        this.luckPackListener = luckPackListener;
    }

    /** Shows the packet; a packet already claimed can't be joined again. */
    public void setData(RedPackInfo info) {
        data = info;
        if (info == null) {
            return;
        }
        if (info.isParticipatedAndCompleted()) {
            onClaimed();
        } else {
            joinButton.setEnabled(!info.isParticipated());
        }
    }

    /** The time until the packet closes. */
    public void setCountdown(String countdown) {
        countdownView.setText(countdown);
    }

    /** The stay in the room still needed before the claim. */
    public void showCountdown(String remaining) {
        stateView.setText(getContext().getString(R.string.live_red_pack_stay, remaining));
    }

    /** The packet was claimed: the draw follows when it closes. */
    public void onClaimed() {
        joinButton.setEnabled(false);
        stateView.setText(R.string.live_red_pack_claimed);
    }
}
