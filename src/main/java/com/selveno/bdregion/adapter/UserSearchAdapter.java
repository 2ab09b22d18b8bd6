/*
 * Shows user search results with avatar, name, formatted fan count and a follow button. setItems
 * adopts the caller's list object itself and ignores null. Follow taps are only forwarded by id to
 * the callback set through setCallback. The row does not change until toggleFollow is called with
 * that id, which flips the flag and refreshes only the matching rows.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import format.CountFormatter;

/**
 * 用户搜索结果列表适配器
 */

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.ViewHolder> {
    
    private Context context;
    private List items;
    private OnFollowClickListener callback;
    
    public UserSearchAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }
    
    /**
     * The caller's list is adopted, not copied, so later changes to it show on the next refresh.
     * Passing null keeps the current items and skips the refresh.
     */
    public void setItems(List items) {
        if (items == null) {
            return;
        }
        
        this.items = items;
        
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_search_item, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserSearchItem item = (UserSearchItem) items.get(position);
        ImageLoader.load(context, item.getPhoto(), holder.headPic,
                com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
        holder.nameView.setText(item.getName());
        // The fan count is shaped by CountFormatter.format and shown after the fans label.
        holder.fansView.setText("粉丝：" + CountFormatter.format(item.getFansNum()));
    
        // Only a value of 1 counts as followed; any other value shows the unfollowed state.
        if (item.getFollow() == 1) {
            holder.followButton.setSelected(true);
            holder.followButton.setText("已关注");
        } else {
            holder.followButton.setSelected(false);
            holder.followButton.setText("关注");
        }

        // Both listeners are rebound on every bind, so a recycled holder always acts on its
        // current item.
        holder.followButton.setOnClickListener(view -> onFollowClick(item, view));
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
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
    public int getItemCount() {
        return items.size();
    }
    
    /**
     * Every row with a matching id is flipped and refreshed by its position. 1 becomes 0 and 0
     * becomes 1. A null id in an item would throw here.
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
    
    public void setCallback(OnFollowClickListener callback) {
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
    
    public interface OnFollowClickListener {
        void onFollowClick(String id);
    }
}
