/*
 * Shows a dialog listing the live's goods, built on the first show and reused afterwards. Its rows
 * are rebuilt from the goods list on every show and on every setCurrent call. A tap only reports
 * the goods and its position; the caller must then call setCurrent for the highlight to move. The
 * dialog's placement comes from GoodsSelectRightView.placeWindow, using the current layout type.
 */
package com.selveno.bdregionlive.views;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdregionlive.R;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.List;

/**
 * A side panel over a running live listing the goods on sale: a tap makes one the product being
 * presented ("取消讲解" presents none), and "添加商品" asks for more.
 */
public class GoodSetRightView {
    public interface GoodsSetListener {
        void onGoodsSelected(Goods goods, int currentPosition);

        void onAddGoods();
    }

    private final Activity activity;
    /**
     * A raw list that is cast to Goods row by row. A null list shows only the "none" row.
     */
    private final List goods;
    private final GoodsSetListener listener;
    private BaseDialog dialog;
    private LinearLayout list;
    private int layoutType;
    /**
     * -1 stands for the "none" row, so that row is highlighted until a goods is chosen.
     */
    private int current = -1;

    public GoodSetRightView(Activity activity, List goods, GoodsSetListener listener, int layoutType) {
        this.activity = activity;
        this.goods = goods;
        this.listener = listener;
        this.layoutType = layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void show() {
        if (dialog == null) {
            dialog = new BaseDialog(activity);
            // This one-time setup runs only while the dialog is null.
            dialog.setContentView(R.layout.live_goods_panel);
            ((TextView) dialog.findViewById(R.id.goods_panel_title)).setText(R.string.live_push_goods_set);
            TextView action = dialog.findViewById(R.id.goods_panel_action);
            action.setText(R.string.live_push_goods_add);
            action.setOnClickListener(v -> {
                // The panel closes before the listener runs, so the listener may open another
                // panel in its place.
                dialog.dismiss();
                listener.onAddGoods();
            });
            list = dialog.findViewById(R.id.goods_panel_list);
        }
        showRows();
        // Placement is applied on every show, so a layout type changed since the last show takes
        // effect here.
        GoodsSelectRightView.placeWindow(dialog, layoutType);
        dialog.show();
    }

    private void showRows() {
        list.removeAllViews();
        // The first row carries a null goods and position -1. Tapping it sends
        // onGoodsSelected(null, -1).
        list.addView(row(activity.getString(R.string.live_push_goods_none), null, -1));
        if (goods == null) {
            return;
        }
        for (int i = 0; i < goods.size(); i++) {
            Goods item = (Goods) goods.get(i);
            // Positions match indexes in the goods list. For example, the third goods gets 2 and
            // is highlighted after setCurrent(2).
            list.addView(row(item.getName() + "  " + item.getPrice(), item, i));
        }
    }

    private TextView row(String text, Goods item, int position) {
        TextView row = new TextView(activity);
        row.setText(text);
        // Padding values are raw px, not dp.
        row.setPadding(16, 20, 16, 20);
        row.setTextColor(activity.getResources().getColor(R.color.live_push_sheet_text, null));
        if (position == current) {
            row.setBackgroundResource(R.color.live_push_hint);
        }
        row.setOnClickListener(v -> listener.onGoodsSelected(item, position));
        return row;
    }

    /** Marks the product at position as the one presented (-1 none). */
    public void setCurrent(int position) {
        current = position;
        // Before the first show, list is null, so only the value is stored; show draws it later.
        if (list != null) {
            showRows();
        }
    }
}
