/*
 * Shows live search results as fixed-size cells derived from the screen width. Each LiveItem is
 * drawn in one of two ways by its type. Type 1 shows the region photo and name and opens the
 * region main page. Any other type shows the user photo and name and opens either the user's live
 * room or the user's main page. addItems notifies only the inserted range, while setItems redraws
 * everything.
 */
package com.selveno.bdregionlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播搜索列表适配器
 */
public class LiveSearchAdapter extends LoadingRecyclerView.LoadingAdapter {

    public Context context;
    public List<LiveItem> items;
    public int itemWidth;
    public int itemHeight;

    public LiveSearchAdapter(Activity activity) {
        context = activity;
        items = new ArrayList<>();
        // Each cell is half the screen less 1dp. The height keeps a 3dp inset out of a 182:250
        // ratio and adds it back. Width 1080 at density 3 gives 540 - 3 = 537, then (537 - 9) *
        // 250 = 132000, then 132000 / 182 = 725, plus 9 = 734.
        itemWidth = ScreenUtil.getScreenWidth(activity) / 2 - ScreenUtil.dp2px(activity, 1);
        itemHeight = (itemWidth - ScreenUtil.dp2px(activity, 3)) * 250 / 182 + ScreenUtil.dp2px(activity, 3);
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final LiveItem item = items.get(position);
            // The item view must already have layout params, and they are overwritten on every
            // bind so recycled cells keep the computed size.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            // Type 1 is the only value routed to the region page, and every other value is handled
            // as a user item.
            if (item.getType() == 1) {
                ImageLoader.load(context, item.getCover(), ((ViewHolder)holder).cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                ImageLoader.load(context, item.getRegionPhoto(), ((ViewHolder)holder).headPic, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
                ((ViewHolder)holder).title.setText(item.getTitle());
                ((ViewHolder)holder).name.setText(item.getRegionName());
                // Each branch sets the click listener, so a recycled cell never keeps the other
                // type's target.
                holder.itemView.setOnClickListener(view -> openRegion(item, view));
            } else {
                ImageLoader.load(context, item.getCover(), ((ViewHolder)holder).cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                ImageLoader.load(context, item.getUserPhoto(), ((ViewHolder)holder).headPic, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
                ((ViewHolder)holder).title.setText(item.getTitle());
                ((ViewHolder)holder).name.setText(item.getUserName());
                holder.itemView.setOnClickListener(view -> openLiveOrProfile(item, view));
            }
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.live_search_item;
    }

    public void addItems(List<LiveItem> newItems) {
        items.addAll(newItems);
        // The insert range starts at the old size. With 20 items and 10 new ones, this notifies
        // positions 20 to 29.
        notifyItemRangeInserted(items.size()-newItems.size(), newItems.size());
    }

    public void setItems(List<LiveItem> newItems) {
        items.clear();
        // Replaces the contents in place and redraws all rows, unlike the range notify in
        // addItems.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    private void openRegion(LiveItem item, View view) {
        RegionMainPageActivity.start(context, item.getRegionId());
    }

    private void openLiveOrProfile(LiveItem item, View view) {
        if (item.getPlayStatus() == 1 || item.getCasterPlayStatus() == 1) {
            // The user live room is opened only while the live or its caster is on air. Otherwise
            // the user's main page opens.
            LivePlayActivity.startUserLive(context, item.getId());
        } else {
            AppRouter.openMainUrl(context, item.getUserId());
        }
    }

    /**
     * Holds the four views a search cell binds, looked up once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public TextView name;
        public TextView title;
        public CircleImageView headPic;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            name = itemView.findViewById(R.id.name);
            title = itemView.findViewById(R.id.title);
            headPic = itemView.findViewById(R.id.headpic);
        }
    }

}
