/*
 * The constructor inflates the layout as the content view at the given size and fills it from a
 * Goods. The buy button dismisses the window, then hands the goods link and the constructor's
 * context to AppRouter.
 */
package com.selveno.bdregioncircle.views.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdregioncircle.R;
import com.selveno.bdshop.entity.Goods;

import app.router.AppRouter;
import image.ImageLoader;

/**
 * The goods a video shows: picture, name and price, and a button that opens the product's page.
 */
public class GoodsPopupWindow extends PopupWindow {

    public GoodsPopupWindow(Context context, int width, int height, Goods goods) {
        // The layout is inflated without a parent because the window size comes from the width and
        // height passed in.
        super(LayoutInflater.from(context).inflate(R.layout.popup_goods, null), width, height);
        View view = getContentView();
        ImageLoader.load(context, goods.getCover(), (ImageView) view.findViewById(R.id.goods_cover),
                com.selveno.bdbase.R.mipmap.pic_loading);
        ((TextView) view.findViewById(R.id.goods_title)).setText(goods.getName());
        ((TextView) view.findViewById(R.id.goods_price)).setText(goods.getPrice());
        view.findViewById(R.id.goods_buy).setOnClickListener(v -> {
            dismiss();
            AppRouter.openLinkAuto(goods.getLink(), context);
        });
    }
}
