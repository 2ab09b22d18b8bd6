package com.selveno.bdintegral.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.SignItem;

/**
 * One day of the sign-in cycle as a red pack: the day and its points, shown as opened once signed.
 * Tapping today's unopened pack asks the callback to sign in.
 */
public class RedPackView extends LinearLayout {
    public interface RedPackCallback {
        void onOpen();
    }

    private final TextView integralView;
    private final TextView dayView;
    private SignItem item;
    private RedPackCallback callback;

    public RedPackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.integral_red_pack, this);
        integralView = findViewById(R.id.red_pack_integral);
        dayView = findViewById(R.id.red_pack_day);
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(this::onPackClick);
    }

    /** Shows the day at index (0-based) of the cycle. */
    public void bind(SignItem item, int index) {
        this.item = item;
        integralView.setText(getContext().getString(R.string.integral_plus, item.getIntegral()));
        dayView.setText(item.getToday() ? getContext().getString(R.string.integral_today)
                : getContext().getString(R.string.integral_day, index + 1));
        setSelected(item.getSigned());
    }

    public void setCallback(RedPackCallback callback) {
        this.callback = callback;
    }

    public void markSigned() {
        setSelected(true);
    }

    public int getIntegral() {
        return item == null ? 0 : item.getIntegral();
    }

    private void onPackClick(View view) {
        if (!isSelected() && callback != null) {
            callback.onOpen();
        }
    }
}
