/*
 * Builds a focusable popup from popup_region and adds one item_region row per division, in
 * DivisionData order. The row whose id equals the initial selectedId starts marked. A tap records
 * the id, moves the selected state to that row, notifies the listener and dismisses; a touch
 * outside closes it without a choice.
 */
package regionpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdregioncircle.R;

import region.DivisionData;
import region.DivisionItem;

/**
 * Lists the divisions (region circles) to publish to, the chosen one marked; a tap chooses one,
 * tells the listener its id and closes the list.
 */
public class RegionPopupWindow extends PopupWindow {
    private String selectedId;

    public RegionPopupWindow(Context context, int width, int height, DivisionData data, String selectedId,
                             OnRegionSelectListener listener) {
        // With a null parent the layout's root parameters are ignored, so the width and height
        // given here size the window.
        super(LayoutInflater.from(context).inflate(R.layout.popup_region, null), width, height, true);
        this.selectedId = selectedId;
        LinearLayout list = getContentView().findViewById(R.id.region_list);
        for (DivisionItem item : data.getItems()) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_region, list, false);
            row.setText(item.getText());
            row.setSelected(item.getId().equals(selectedId));
            row.setOnClickListener(v -> {
                this.selectedId = item.getId();
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Rows are compared by view identity, so exactly one row ends selected even
                    // when two divisions share a text.
                    list.getChildAt(i).setSelected(list.getChildAt(i) == v);
                }
                listener.onRegionSelected(item.getId());
                dismiss();
            });
            list.addView(row);
        }
        setOutsideTouchable(true);
    }

    public interface OnRegionSelectListener {
        void onRegionSelected(String regionId);
    }
}
