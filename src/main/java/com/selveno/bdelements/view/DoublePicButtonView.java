/*
 * Shows a two-column grid of rounded pictures from IconItem entries, all sized to one height
 * derived from the width given to setData. initView builds the grid and one
 * DoublePicButtonAdapter; setData computes itemHeight, stores the list and refreshes the adapter,
 * which then applies that height to each picture as it binds it. Tapping a picture opens its
 * item's link through AppRouter. A null or empty list hides the view.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;

import app.router.AppRouter;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DoublePicButtonView extends LinearLayout {

    public Context                     context;
    public DoublePicButtonAdapter      adapter;
    public List                        items = new ArrayList();
    public RecyclerView                buttonList;
    /**
     * Pixel height given to every picture; setData computes it and bindPic reads it, so it must be
     * set before the adapter rebinds.
     */
    public int                         itemHeight;
    /**
     * Pixel size of dp6, passed with the r6 placeholder as the last argument of loadRounded; the
     * grid spacing below uses dp4 instead.
     */
    public int itemSpacing;

    public DoublePicButtonView(Context context) {
        this(context, null);
    }

    public DoublePicButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoublePicButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DoublePicButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_double_pic_button, this);
        buttonList = findViewById(R.id.button_list);
        itemSpacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
        adapter = new DoublePicButtonAdapter();
        buttonList.setAdapter(adapter);
        buttonList.setLayoutManager(new GridLayoutManager(context, 2));
        int space = (int) context.getResources().getDimension(com.selveno.bdviews.R.dimen.dp4);
        buttonList.addItemDecoration(new SpaceItemDecoration(space));
    }

    /**
     * The width is in pixels, since the dp32 value subtracted from it comes from getDimension in
     * pixels. Example: width 1080 and dp32 at 96 px give (1080 - 96) * 140 / 686 = 200.8, cast to
     * 200.
     */
    public void setData(List items, int width) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
        } else {
            // Pictures keep a 686:140 aspect ratio across the width minus the side margins
            itemHeight = (int) ((width - context.getResources().getDimension(R.dimen.dp32)) * 140d / 686d);
            setVisibility(VISIBLE);
            this.items = items;
            // Called after itemHeight and items are both updated, so rebinding uses the new height
            // and list together.
            adapter.notifyDataSetChanged();
        }
    }

    public class DoublePicButtonAdapter extends RecyclerView.Adapter<DoublePicButtonViewHolder> {

        public void bindPic(@NonNull DoublePicButtonViewHolder viewHolder, final int position) {
            final IconItem item = (IconItem) items.get(position);
            // Fresh layout params on every bind apply the current itemHeight even to a recycled
            // cell sized for an older value.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            viewHolder.pic.setLayoutParams(params);
            ImageLoader.loadRounded(context, item.getIcon(), viewHolder.pic,
                    com.selveno.bdviews.R.drawable.pic_loading_r6, itemSpacing);
            // The lambda captures this bind's item, so the click follows the item the cell
            // currently shows.
            viewHolder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        public final void onItemClick(IconItem item, View view) {
            AppRouter.openLinkAuto(item.getLink(), context);
        }

        @NonNull
        @Override
        public DoublePicButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View
                    view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.double_pic_button_item, parent, false);
            return new DoublePicButtonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pictures.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DoublePicButtonViewHolder viewHolder, int position) {
            bindPic(viewHolder, position);
        }
    }

    /**
     * Holds the single picture view of one cell.
     */
    public static class DoublePicButtonViewHolder extends RecyclerView.ViewHolder {

        public ImageView pic;

        public DoublePicButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.double_button_pic);
        }
    }

}
