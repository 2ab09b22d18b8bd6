/*
 * Lists a shop's goods and returns the one tapped. start passes shopId and shopFront as extras and
 * starts for result under REQUEST; loadContent reads shopId, asks CircleVideoApi for the goods
 * through CircleRequests and adds one row per item with name and price on two lines. A tap sets
 * RESULT_OK with the Goods under "goods" and finishes; the back button finishes with no result
 * set, which the caller sees as RESULT_CANCELED.
 */
package com.selveno.bdshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdshop.entity.Goods;

import java.util.List;

import callback.LoadCallback;
import circle.CircleVideoApi;
import network.ApiClient;
import request.CircleRequests;
import toast.ToastUtil;

/**
 * Picks one of a shop's goods for a video: a tap returns it as "goods" (request 37377).
 */
public class GoodsSelectActivity extends BaseActivity {
    /**
     * The code the caller matches in onActivityResult to pick up the chosen goods.
     */
    public static final int REQUEST = 37377;

    public LinearLayout goodsList;

    public static void start(Activity activity, String shopId, String shopFront) {
        activity.startActivityForResult(new Intent(activity, GoodsSelectActivity.class)
                .putExtra("shopId", shopId).putExtra("shopFront", shopFront), REQUEST);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_select);
        goodsList = findViewById(R.id.goods_list);
    }

    @Override
    public void initViews() {
        findViewById(R.id.goods_back).setOnClickListener(v -> finish());
    }

    @Override
    public void loadContent() {
        CircleVideoApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(CircleVideoApi.class);
        CircleRequests.run(this, this, api.getGoods(getIntent().getStringExtra("shopId")), new LoadCallback<List<Goods>>() {
            @Override
            public void success(List<Goods> data) {
                // Rows are appended to whatever goodsList already holds; an empty list leaves the
                // screen blank with no message.
                for (Goods goods : data) {
                    TextView row = (TextView) LayoutInflater.from(GoodsSelectActivity.this)
                            .inflate(R.layout.item_location, goodsList, false);
                    row.setText(goods.getName() + "\n" + goods.getPrice());
                    row.setOnClickListener(v -> {
                        // Goods is Parcelable, so the whole item travels in the result Intent.
                        setResult(RESULT_OK, new Intent().putExtra("goods", goods));
                        // Qualified because the anonymous LoadCallback has its own finish method,
                        // which an unqualified call would reach instead.
                        GoodsSelectActivity.this.finish();
                    });
                    goodsList.addView(row);
                }
            }

            @Override
            public void error(int code, String msg) {
                // A failed load shows the backend's message and leaves the list as it was.
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
    }
}
