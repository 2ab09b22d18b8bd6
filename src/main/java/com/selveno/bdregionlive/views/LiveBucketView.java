/*
 * Shows a live room's goods as rows inside the view. The list and the presented id are kept in
 * fields, and both setData and setCurrentId redraw every row through bind, so they may be called
 * in either order. The close button reaches the screen through Listener, and each buy button opens
 * that goods' link.
 */
package com.selveno.bdregionlive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregionlive.R;
import com.selveno.bdshop.entity.Goods;

import java.util.List;

import app.router.AppRouter;
import image.ImageLoader;

/**
 * The goods bucket of a live room: the goods it sells, each with cover, name, price and a buy
 * button that opens the goods' page; the goods being presented now is marked.
 */
public class LiveBucketView extends LinearLayout {

    /** Hears the bucket's close button. */
    public interface Listener {
        void close();
    }

    private final LinearLayout goodsList;
    /**
     * Set by setData, and kept so that a later setCurrentId can redraw the same goods.
     */
    private List<Goods> goods;
    private String currentId;
    private Listener listener;

    public LiveBucketView(Context context) {
        this(context, null);
    }

    public LiveBucketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.region_live_bucket, this, true);
        goodsList = findViewById(R.id.bucket_goods);
        // A tap on close before setListener does nothing.
        findViewById(R.id.bucket_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.close();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<Goods> list) {
        goods = list;
        bind();
    }

    /** Marks the goods of this id as being presented. */
    public void setCurrentId(String id) {
        currentId = id;
        bind();
    }

    private void bind() {
        // Old rows are removed first, so repeated calls replace the rows instead of adding to
        // them.
        goodsList.removeAllViews();
        if (goods == null) {
            // A null list leaves the bucket empty.
            return;
        }
        for (Goods item : goods) {
            // Inflating with attachToRoot false returns the row itself, which is added at the end
            // of the loop.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.region_live_goods_row, goodsList, false);
            ImageLoader.load(getContext(), item.getCover(), (ImageView) row.findViewById(R.id.goods_cover),
                    R.mipmap.common_cover_default, R.mipmap.common_cover_default);
            ((TextView) row.findViewById(R.id.goods_name)).setText(item.getName());
            ((TextView) row.findViewById(R.id.goods_price)).setText("¥" + item.getPrice());
            // A goods with a null id is never marked, and a null currentId marks none. For
            // example, currentId "7" marks only the row whose id equals "7".
            row.findViewById(R.id.goods_current).setVisibility(item.getId() != null && item.getId().equals(currentId) ? VISIBLE : GONE);
            // The link is read from the item when the button is tapped, not when the row is drawn.
            row.findViewById(R.id.goods_buy).setOnClickListener(v -> AppRouter.openLinkAuto(item.getLink(), getContext()));
            goodsList.addView(row);
        }
    }
}
