/*
 * Builds its content in code: a vertical LinearLayout with one centred TextView per string, each
 * reporting its index through the listener. The listener is looked up at click time, so it can be
 * set after construction.
 */
package com.selveno.bdviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selveno.bdviews.R;

import java.util.List;

/** A dialog in the middle of the screen offering a list of choices; a tap tells the listener its index. */
public class CenterSelectDialog extends Dialog {

    /** Told which choice was tapped. */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener itemClickListener;

    /** cancelable false keeps the dialog up on outside taps. */
    public CenterSelectDialog(Context context, List<String> items, boolean cancelable) {
        super(context);
        setCanceledOnTouchOutside(cancelable);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. density 2.0 gives 32; each row gets three times this on the sides
        // and once above and below.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(ContextCompat.getColor(context, R.color.state_text));
            item.setPadding(pad * 3, pad, pad * 3, pad);
            item.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            list.addView(item);
        }
        // Nothing else in the class changes the rows after this, so the choices are fixed at
        // construction.
        setContentView(list);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
