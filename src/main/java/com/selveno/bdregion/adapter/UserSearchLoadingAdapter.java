/*
 * Shows the same user rows as UserSearchAdapter, but as a LoadingRecyclerView.LoadingAdapter. It
 * implements the hooks getItemLayout, onCreateItemHolder, onBindItemHolder and getDataCount
 * instead of the plain RecyclerView methods. addItems appends and announces only the new range,
 * while setItems adopts the caller's list object and redraws everything. Follow taps are forwarded
 * by id to the callback, and toggleFollow flips the flag and refreshes matching rows.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import format.CountFormatter;

/**
 * 用户搜索结果列表适配器
 */

public class UserSearchLoadingAdapter extends LoadingRecyclerView.LoadingAdapter {
    
    private Context context;
    private List items;
    private OnLoadingFollowClickListener callback;
    
    public UserSearchLoadingAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }
    
    /**
     * Null is ignored. The range starts at the old size: 20 existing items plus 10 new ones
     * announce positions 20 to 29. After setItems, this list is the caller's own object, so addAll
     * also grows that list.
     */
    public void addItems(List items) {
        if (items == null) {
            return;
        }

        this.items.addAll(items);
        
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }
    
    /**
     * The caller's list is adopted, not copied, so later appends through addItems modify it; null
     * keeps the current items.
     */
    public void setItems(List items) {
        if (items == null) {
            return;
        }
        
        this.items = items;

        notifyDataSetChanged();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not this file's ViewHolder is left untouched.
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        final UserSearchItem item = (UserSearchItem) items.get(position);
        ImageLoader.load(context, item.getPhoto(), ((ViewHolder)holder).headPic,
                com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
        ((ViewHolder)holder).nameView.setText(item.getName());
        ((ViewHolder)holder).fansView.setText("粉丝：" + CountFormatter.format(item.getFansNum()));
    
        // Only a value of 1 counts as followed; any other value shows the unfollowed state.
        if (item.getFollow() == 1) {
            ((ViewHolder)holder).followButton.setSelected(true);
            ((ViewHolder)holder).followButton.setText("已关注");
        } else {
            ((ViewHolder)holder).followButton.setSelected(false);
            ((ViewHolder)holder).followButton.setText("关注");
        }

        ((ViewHolder)holder).followButton.setOnClickListener(view -> onFollowClick(item, view));
        // Both listeners are rebound each time, so a recycled holder acts on its current item.
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    @Override
    public int getItemLayout(int position) {
        // Every data row uses the same layout, whatever its position.
        return R.layout.user_search_item;
    }

    private void onItemClick(UserSearchItem item, View view) {
        AppRouter.openMainUrl(context, item.getId());
    }
    
    private void onFollowClick(UserSearchItem item, View view) {
        // With no callback set, follow taps do nothing.
        if (callback != null) {
            callback.onFollowClick(item.getId());
        }
    }
    
    @Override
    public int getDataCount() {
        return items.size();
    }
    
    /**
     * Every row with a matching id is flipped and refreshed by position. 1 becomes 0, 0 becomes 1,
     * and any other value v becomes 1 - v.
     */
    public void toggleFollow(String userId) {
        for (int i = 0; i < items.size(); i++) {
            UserSearchItem item = (UserSearchItem) items.get(i);
            if (item.getId().equals(userId)) {
                item.setFollow(1 - item.getFollow());
                notifyItemChanged(i);
            }
        }
        
    }
    
    public void setCallback(OnLoadingFollowClickListener callback) {
        this.callback = callback;
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headPic; // 头像
        public TextView nameView; // 昵称
        public TextView fansView; // 粉丝数量
        public TextView followButton; // 关注按钮
        
        public ViewHolder(View itemView) {
            super(itemView);
            headPic = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.name);
            fansView = itemView.findViewById(R.id.fans);
            followButton = itemView.findViewById(R.id.follow);
        }
    }
    
    public interface OnLoadingFollowClickListener {
        void onFollowClick(String id);
    }
}
