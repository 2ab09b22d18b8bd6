/*
 * Lets the anchor tick shop goods for a live in a dialog that is built, and whose goods are
 * fetched, only on the first show. Each loaded goods gets the shop front as its domain, and its
 * checkbox adds it to or removes it from the checked list. Confirm passes a copy of that list to
 * the listener and then closes. placeWindow is shared with GoodSetRightView, so both panels sit in
 * the same place for a given layout type.
 */
package com.selveno.bdregionlive.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdregionlive.R;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import callback.LoadCallback;
import circle.CircleVideoApi;
import network.ApiClient;
import request.CircleRequests;
import toast.ToastUtil;

/**
 * A side panel listing the anchor's shop goods to tick for the live; "确定" hands the ticked ones
 * (each with its page address under the shop's front) to the listener.
 */
public class GoodsSelectRightView {
    public interface GoodsSelectListener {
        void onGoodsSelected(List goods);
    }

    private final Activity activity;
    private final GoodsSelectListener listener;
    private final String shopId;
    private final String shopFront;
    /**
     * The ticks persist across shows, because the dialog and its checkboxes are reused rather than
     * rebuilt.
     */
    private final List<Goods> checked = new ArrayList<>();
    private BaseDialog dialog;
    private LinearLayout list;
    private int layoutType;

    /**
     * layoutType must be set before show, because show passes it to placeWindow.
     */
    public GoodsSelectRightView(Activity activity, GoodsSelectListener listener, String shopId, String shopFront, int layoutType) {
        this.activity = activity;
        this.listener = listener;
        this.shopId = shopId;
        this.shopFront = shopFront;
        this.layoutType = layoutType;
    }

    /** 1 portrait (the panel rises from the bottom), 0 landscape (it slides in at the right). */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void show() {
        if (dialog == null) {
            dialog = new BaseDialog(activity);
            dialog.setContentView(R.layout.live_goods_panel);
            ((TextView) dialog.findViewById(R.id.goods_panel_title)).setText(R.string.live_push_goods_select);
            TextView action = dialog.findViewById(R.id.goods_panel_action);
            action.setText(R.string.live_push_confirm);
            action.setOnClickListener(v -> {
                // A copy is sent so that ticking after the confirm does not change the list the
                // listener received.
                listener.onGoodsSelected(new ArrayList<>(checked));
                dialog.dismiss();
            });
            list = dialog.findViewById(R.id.goods_panel_list);
            // The fetch runs only here, once per instance. Later shows reuse the rows from the
            // first fetch, and the list stays empty if that fetch failed.
            load();
        }
        placeWindow(dialog, layoutType);
        dialog.show();
    }

    private void load() {
        CircleVideoApi api = ApiClient.getInstance(activity).getRetrofit(false, false).create(CircleVideoApi.class);
        CircleRequests.run(activity, api.getGoods(shopId), new LoadCallback<List<Goods>>() {
            @Override
            public void success(List<Goods> data) {
                for (Goods goods : data) {
                    // The shop front is set on each goods before it goes anywhere, so goods handed
                    // to the listener already carry it.
                    goods.setShopDomain(shopFront);
                    CheckBox row = new CheckBox(activity);
                    row.setText(goods.getName() + "  " + goods.getPrice());
                    row.setOnCheckedChangeListener((button, isChecked) -> {
                        if (isChecked) {
                            // Ticking or unticking adds or removes the same object, so remove
                            // finds the instance that was added.
                            checked.add(goods);
                        } else {
                            checked.remove(goods);
                        }
                    });
                    list.addView(row);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
    }

    /** Places a side panel: along the bottom in portrait (1), along the right edge in landscape. */
    static void placeWindow(BaseDialog dialog, int layoutType) {
        // Only 1 is treated as portrait; any other value takes the landscape branch.
        dialog.setupWindow(layoutType == 1, layoutType == 1 ? Gravity.BOTTOM : Gravity.END);
        if (dialog.getWindow() != null) {
            // Portrait takes the full width and wraps its height at the bottom. Landscape wraps
            // its width and takes the full height at the end edge.
            dialog.getWindow().setLayout(layoutType == 1 ? WindowManager.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    layoutType == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
