/*
 * Shows a vertical list of text rows in a RecyclerView, where each row has an optional bullet
 * image and a title that opens the row's link when tapped. setData stores the lines and display
 * options in public fields, picks the row layout and rebinds every row. ItemAdapter reads those
 * same fields each time it binds a row, so a field change takes effect only after a notify. The
 * lifecycle and window-visibility callbacks set the visible flag and rebind rows, which starts
 * auto-scrolling in rows built from the scroll layout.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.TextLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.others.EncyclopediaAutoScrollView;
import com.selveno.bdviews.text.FontTextView;

import lifecycle.VideoLifecycle;
import app.router.AppRouter;

import java.util.ArrayList;
import java.util.List;

public class TextListView extends LinearLayout implements VideoLifecycle.LifecycleListener {

    public RecyclerView recyclerView;

    public ItemAdapter adapter;

    public Context context;

    public List<TextLine> items = new ArrayList<>();

    /**
     * Whether rows show the bullet image: GONE when false, so the bullet takes no space.
     */
    public boolean showSpot = true;

    public boolean scrollMode = false;

    public boolean visible = false;

    /**
     * Bullet style: 1 selects the black bullet, and any other value selects the default one.
     */
    public int spotStyle = 0;

    /**
     * Layout resource used for every row, and also returned as the view type.
     */
    public int itemLayout = R.layout.text_list_item;

    public TextListView(Context context) {
        this(context, null);
    }

    public TextListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other constructors chain here, so initView runs exactly once per instance.
     */
    public TextListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Adds the inflated layout as children of this view, so findViewById below can find the
        // list inside it.
        View.inflate(context, R.layout.view_text_list, this);
        recyclerView = (RecyclerView) findViewById(R.id.text_list);

        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * On null or empty input the method returns early, and the fields keep the previous list and
     * options. The list is kept by reference, so later changes by the caller appear on the next
     * bind.
     */
    public void setData(List<TextLine> list, boolean shouSpot, boolean scrollMode, int spotStyle) {
        if (list == null || list.isEmpty()){
            // 隐藏视图
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        items = list;
        this.showSpot = shouSpot;
        this.scrollMode = scrollMode;
        this.spotStyle = spotStyle;

        // The row layout must be chosen before the notify below. getItemViewType reports
        // itemLayout, so rows built with another layout are not reused.
        if (scrollMode) itemLayout = R.layout.text_list_scroll_item;
        else itemLayout = R.layout.text_list_item;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Rebinding is what starts scrolling, because bindItem calls startScroll only while
        // visible is true.
        visible = visibility == VISIBLE;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(View layout) {
        visible = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause(View layout) {
        // Only the flag changes here; no rebind happens, so the flag is read the next time a row
        // is bound.
        visible = false;
    }

    @Override
    public void onDestroy(View layout) {

    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is a layout resource id, so it can be inflated directly.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return itemLayout;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(ItemViewHolder holder, int position) {
            TextLine item = items.get(position);

            holder.pointView.setImageResource(spotStyle == 1 ?
                    R.mipmap.text_list_spot_black : R.mipmap.text_list_spot);
            holder.pointView.setVisibility(showSpot ? VISIBLE : GONE);

            // scrollView exists only when the inflated row layout contains auto_scroll_view.
            if(visible && holder.scrollView != null)
                holder.scrollView.startScroll();

            holder.titleView.setText(item.getTitle());
            // The listener is set again on each bind, so a recycled holder opens the link of the
            // row it currently shows.
            holder.titleView.setOnClickListener(v -> onItemClick(item, v));
        }

        public final void onItemClick(TextLine item, View view) {
            AppRouter.openLinkAuto(item.getLink(), context);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public FontTextView titleView;

        public BaseImageView pointView;

        public EncyclopediaAutoScrollView scrollView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.text_title);
            pointView = itemView.findViewById(R.id.pre_point);
            // This is null for layouts without the scroll view, and the settings below are skipped
            // in that case. Scrolling loops, with a 2000 ms wait at the start and at the end.
            scrollView = itemView.findViewById(R.id.auto_scroll_view);

            if(scrollView!=null){
                scrollView.setScrollLoop(true);
                scrollView.setFistTimeScroll(2*1000);
                scrollView.setEndTimeScroll(2*1000);
                scrollView.setScrollRate(20);
            }
       }
    }

}
