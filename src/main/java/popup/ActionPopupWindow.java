package popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.obrovel.app.R;

import java.util.List;

import action.ActionListView;

/**
 * A choice sheet: the given choices in a column with a cancel row below. Picking a choice closes
 * the sheet and tells the listener its index.
 */
public class ActionPopupWindow extends PopupWindow {
    private final ActionListView listView;
    private final List<String> items;

    public ActionPopupWindow(Activity activity, List<String> items, int width, int height) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_action, null), width, height);
        this.items = items;
        View content = getContentView();
        listView = content.findViewById(R.id.action_list);
        listView.setItems(items);
        content.findViewById(R.id.action_cancel).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    public void setItemClickListener(ActionListView.ActionItemClickListener listener) {
        listView.setItemClickListener(position -> {
            dismiss();
            listener.onItemClick(position);
        });
    }

    /**
     * Adds a choice at the end, also to the list given at construction, so a caller that reads
     * choices by index from its list finds it.
     */
    public void addItem(String message) {
        items.add(message);
        listView.addItem(message);
    }
}
