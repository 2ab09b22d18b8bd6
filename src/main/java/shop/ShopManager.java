/*
 * Fetches a live's goods through a LoadPresenter and, once they arrive, lists them in a dialog
 * pinned to the bottom of the screen. The one shared instance holds at most one dialog at a time:
 * show closes any earlier one before building the next, and release dismisses it and forgets it.
 */
package shop;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovel.app.R;
import com.selveno.bdlive.adapter.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

import api.LiveApiService;
import callback.LoadCallback;
import network.ApiClient;
import presenter.LoadPresenter;
import toast.ToastUtil;

/**
 * The goods of an event live: openShop loads the live's goods and shows them in a sheet at the
 * bottom of the screen (each row opens the goods page); release closes the sheet.
 */
public class ShopManager {
    /**
     * Callers share this instance, so they all share the one dialog field below.
     */
    private static final ShopManager INSTANCE = new ShopManager();

    /**
     * The dialog now open, or null; set by show and cleared by release.
     */
    private Dialog dialog;

    public static ShopManager getInstance() {
        return INSTANCE;
    }

    public void openShop(Activity activity, LifecycleOwner owner, String liveId) {
        new LoadPresenter<List>(activity, owner, new LoadCallback<List>() {
            @Override
            public void success(List goods) {
                // The reply can arrive after the user has left the screen, and a finishing
                // activity is no place to open a dialog.
                if (!activity.isFinishing()) {
                    // A null reply becomes an empty list, so the adapter still gets a list and the
                    // dialog opens with no rows.
                    show(activity, goods == null ? new ArrayList() : goods);
                }
            }

            @Override
            public void error(int code, String msg) {
                // ToastUtil shows nothing for an empty message.
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        }) {
        }.execute(ApiClient.getInstance(activity).getRetrofit().create(LiveApiService.class).getGoods(liveId));
    }

    private void show(Activity activity, List goods) {
        // Without this, a second openShop would leave the first dialog open with no reference to
        // close it.
        release();
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_live_shop);
        RecyclerView list = dialog.findViewById(R.id.shop_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ProductListAdapter(activity, goods));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width at the bottom, with a height that fits its rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void release() {
        if (dialog != null) {
            // The field is cleared even when the dialog is not showing, so a second call does
            // nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
