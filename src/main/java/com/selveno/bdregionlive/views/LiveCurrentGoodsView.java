/*
 * A bar inflated from its layout that shows one goods and opens its link when tapped. setData
 * fills the cover, name and price, and keeps the goods for the tap.
 */
package com.selveno.bdregionlive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregionlive.R;
import com.selveno.bdshop.entity.Goods;

import app.router.AppRouter;
import image.ImageLoader;

/** The bar of the goods a live room presents now: cover, name and price; a tap opens its page. */
public class LiveCurrentGoodsView extends LinearLayout {
    private final ImageView cover;
    private final TextView name;
    private final TextView price;
    /**
     * Null until setData runs, and the tap listener checks for that.
     */
    private Goods goods;

    public LiveCurrentGoodsView(Context context) {
        this(context, null);
    }

    public LiveCurrentGoodsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.region_live_current_goods, this, true);
        cover = findViewById(R.id.current_goods_cover);
        name = findViewById(R.id.current_goods_name);
        price = findViewById(R.id.current_goods_price);
        // The listener is on the whole bar, so a tap anywhere on it opens the goods.
        setOnClickListener(v -> {
            if (goods != null) {
                AppRouter.openLinkAuto(goods.getLink(), getContext());
            }
        });
    }

    public void setData(Goods goods) {
        this.goods = goods;
        // goods must not be null, because its getters are called directly. The default cover is
        // passed for both image arguments.
        ImageLoader.load(getContext(), goods.getCover(), cover, R.mipmap.common_cover_default, R.mipmap.common_cover_default);
        name.setText(goods.getName());
        // The price is shown with a ¥ prefix as returned; for example, 12.5 becomes "¥12.5".
        price.setText("¥" + goods.getPrice());
    }
}
