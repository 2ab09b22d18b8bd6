/*
 * Shows a red packet's draw result, then hides itself. showResult sets the text, makes the view
 * visible and schedules a hide on a main-looper Handler. A tap hides the view early, and release()
 * cancels a pending hide.
 */
package com.selveno.bdlive.view.luckpack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdlive.R;

import java.util.Locale;

/** Shows the draw result of a red packet for a few seconds: the amount won, or the room's message. */
public class LuckPackAnimView extends FrameLayout {
    /**
     * How long a result stays on screen: 4 seconds.
     */
    private static final long SHOW_MS = 4000L;

    public final TextView resultView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = () -> setVisibility(GONE);

    public LuckPackAnimView(Context context) {
        this(context, null);
    }

    public LuckPackAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_luck_pack_result, this);
        resultView = findViewById(R.id.luck_pack_result);
        setVisibility(GONE);
        setOnClickListener(v -> setVisibility(GONE));
    }

    public void showResult(double amount, boolean isAwarded, String message) {
        // A win formats the amount to two decimals (5 becomes "5.00") inside the string resource;
        // otherwise the message is shown as given.
        resultView.setText(isAwarded
                ? getContext().getString(R.string.live_red_pack_won, String.format(Locale.CHINA, "%.2f", amount))
                : message);
        setVisibility(VISIBLE);
        // Cancelling first means a second result within 4 s gets its own full 4 s instead of being
        // cut off by the first timer.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, SHOW_MS);
    }

    /**
     * Only cancels the scheduled hide; the view keeps its current visibility.
     */
    public void release() {
        handler.removeCallbacks(hide);
    }
}
