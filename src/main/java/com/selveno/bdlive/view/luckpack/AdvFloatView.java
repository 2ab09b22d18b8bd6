package com.selveno.bdlive.view.luckpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.RedPackInfo;

/**
 * The red packet's float over an event live: shown while a packet is open, with the time left
 * until it closes; a tap tells the click listener (which opens the packet's dialog).
 */
public class AdvFloatView extends FrameLayout {

    /** Told when the float is tapped. */
    public interface ClickListener {
        void onClick();
    }

    public final TextView countdownView;
    public RedPackInfo data;
    public ClickListener clickListener;

    public AdvFloatView(Context context) {
        this(context, null);
    }

    public AdvFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_red_pack_float, this);
        countdownView = findViewById(R.id.red_pack_countdown);
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Shows the float for the packet; null hides it. */
    public void setData(RedPackInfo info) {
        data = info;
        setVisibility(info == null ? GONE : VISIBLE);
    }

    public void setCountdown(String countdown) {
        countdownView.setText(countdown);
    }
}
