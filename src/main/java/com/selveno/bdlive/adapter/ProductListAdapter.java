/*
 * Shows ProductListItem entries as rows in a LoadingRecyclerView. The base LoadingAdapter gets the
 * row layout from getItemLayout and the row count from getDataCount, and it calls
 * onCreateItemHolder and onBindItemHolder for each data row. Each row shows a title, a cover
 * image, a price, a sales count and a rank badge, and its buy button opens the product page
 * through AppRouter.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.ProductListItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.List;

import app.router.AppRouter;
import config.AppConfig;

public class ProductListAdapter extends LoadingRecyclerView.LoadingAdapter {

    public final Context context;
    /**
     * Raw list: onBindItemHolder casts each element to ProductListItem, so the list must hold only
     * that type and must be non-null for getDataCount.
     */
    public List items;

    public ProductListAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row does not
     * repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView priceView;
        public TextView numberView;
        public TextView buyView;
        public BaseImageView coverView;
        public TextView cornerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            numberView=itemView.findViewById(R.id.tv_number);
            buyView = itemView.findViewById(R.id.tv_buy);
            coverView = itemView.findViewById(R.id.iv_cover);
            cornerView = itemView.findViewById(R.id.tv_corner);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(@NonNull View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ProductListItem item = (ProductListItem) items.get(position);
            viewHolder.titleView.setText(item.getDescribes());
            ImageLoader.load(context,item.getPics(),viewHolder.coverView);
            viewHolder.priceView.setText(item.getPrice());
            viewHolder.numberView.setText("已售"+item.getSale());
            // The rank badge is 1-based. Java evaluates left to right, so position + 1 is added as
            // numbers before the text is appended: position 4 shows "5", not "41".
            viewHolder.cornerView.setText(position+1+"");
            viewHolder.buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address is built at click time from the host in AppConfig plus the id of
                    // the item captured by this bind. A host change therefore also applies to rows
                    // that are already bound.
                    String url ="https://"+ AppConfig.getInstance().getUrl()+"/pages/shopfront/#/pagesA/goods/goods?id="+item.getId();
                    AppRouter.openLinkAuto(url,context);
                }
            });

        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_product_list;
    }
}
