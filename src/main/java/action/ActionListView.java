/*
 * Builds a vertical list of centered text rows from strings and reports a tap by the row's index
 * to one listener. Each row fixes its index when it is made, so setItems clears the old rows
 * before adding the new ones. The listener is read at tap time, so it can be set before or after
 * the rows exist.
 */
package action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrovel.app.R;

import java.util.List;

import screen.ScreenUtil;

/**
 * A column of choices, one text row each; a tap tells the listener the row's index.
 */
public class ActionListView extends LinearLayout {
    public interface ActionItemClickListener {
        void onItemClick(int position);
    }

    private ActionItemClickListener listener;

    public ActionListView(Context context) {
        this(context, null);
    }

    public ActionListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<String> items) {
        // Clearing first makes the new rows number again from 0.
        removeAllViews();
        for (String item : items) {
            addItem(item);
        }
    }

    public void addItem(String item) {
        // The child count before adding gives the index, so the first row gets 0 and the third 2.
        int index = getChildCount();
        TextView row = new TextView(getContext());
        row.setText(item);
        row.setTextSize(16);
        row.setTextColor(ContextCompat.getColor(getContext(), R.color.integral_text));
        row.setGravity(Gravity.CENTER);
        row.setMinHeight(ScreenUtil.dp2px(getContext(), 50));
        row.setOnClickListener(v -> {
            // A tap before any listener is set does nothing.
            if (listener != null) {
                listener.onItemClick(index);
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemClickListener(ActionItemClickListener listener) {
        this.listener = listener;
    }
}
