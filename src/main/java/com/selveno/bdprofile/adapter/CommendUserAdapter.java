/*
 * Lists suggested users in a LoadingRecyclerView, each with an avatar, a name, a reason message, a
 * follow button and a remove button. Rows live in the adapter's own users list, which setData and
 * appendData fill with a full redraw. The adapter sends no follow request itself. A follow tap
 * hands the user id, the click-time position and a reason code derived from the message to the
 * FollowListener set through setCallback. A row's followed state changes only when a caller uses
 * toggleFollow or toggleFollowById. Remove deletes the row locally, and tapping a row opens that
 * user's main page.
 */
package com.selveno.bdprofile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CommendUser;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;

public class CommendUserAdapter extends LoadingRecyclerView.LoadingAdapter {
    public interface FollowListener {
        /**
         * from is the clicked row's adapter position. reason is 1, 2 or 3, as set in
         * onBindItemHolder.
         */
        void onFollow(String id, int from, int reason);
    }
    /**
     * This is a raw list. onBindItemHolder and both toggle methods cast its elements to
     * CommendUser, so setData and appendData must only be given CommendUser elements.
     */
    public final List users;
    public final Context context;

    /**
     * Until setCallback is called this is null, and onFollowClick then does nothing.
     */
    public FollowListener callback;

    public CommendUserAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList();
    }

    @Override
    public int getDataCount() {
        return users.size();
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.commend_user_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View v, int viewType) {
        return new CommendUserViewHolder(v);
    }

    public final void onFollowClick(CommendUser user, RecyclerView.ViewHolder holder, int reason, View v) {
        if (callback != null) {
            // The position is read at click time and can be -1 if the holder is no longer bound.
            callback.onFollow(user.getId(), holder.getAbsoluteAdapterPosition(), reason);
        }
    }

    private void onRemoveClick(RecyclerView.ViewHolder holder, View v) {
        // The index comes from the holder at click time, so the row removed is the one currently
        // shown there even if earlier rows moved. The whole list is then redrawn instead of
        // animating a single removal.
        users.remove(holder.getAbsoluteAdapterPosition());
        notifyDataSetChanged();
    }

    public final void onUserClick(CommendUser user, View v) {
        AppRouter.openMainUrl(context, user.getId());
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommendUserViewHolder viewHolder) {
            CommendUser user = (CommendUser) users.get(position);
            ImageLoader.load(context, user.getPhoto(), viewHolder.headPic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            viewHolder.nameView.setText(user.getName());
            // 3: found via contacts, 2: possibly known, 1: otherwise
            int reason = 1;
            if (!TextUtils.isEmpty(user.getMsg())) {
                viewHolder.describeView.setText(user.getMsg());
                if (user.getMsg().contains("通讯录")) {
                    reason = 3;
                } else if (user.getMsg().contains("可能认识")) {
                    reason = 2;
                }
            } else {
                // The text is cleared explicitly so that a recycled holder does not keep the
                // previous row's message.
                viewHolder.describeView.setText("");
            }

            if (user.isFollowed()) {
                // Both the selected state and the text are set in each branch so that a reused
                // view never carries over the other row's follow state.
                viewHolder.followBtn.setSelected(true);
                viewHolder.followBtn.setText("已关注");
            } else {
                viewHolder.followBtn.setSelected(false);
                viewHolder.followBtn.setText("关注");
            }

            // reason is reassigned above, so a copy that is effectively final is needed for the
            // lambda to capture it.
            int finalReason = reason;
            viewHolder.followBtn.setOnClickListener(v -> onFollowClick(user, holder, finalReason, v));
            viewHolder.removeBtn.setOnClickListener(v -> onRemoveClick(holder, v));
            holder.itemView.setOnClickListener(v -> onUserClick(user, v));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendData(List data) {
        users.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The final list is cleared and refilled in place rather than replaced, so the same list
     * object is kept for the adapter's lifetime.
     */
    public void setData(List data) {
        users.clear();
        users.addAll(data);
        notifyDataSetChanged();
    }

    public void toggleFollow(int index) {
        // Flips the local flag only and redraws that one row. An index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        CommendUser user = (CommendUser) users.get(index);
        user.setFollowed(!user.isFollowed());
        notifyItemChanged(index);
    }

    public void toggleFollowById(String id) {
        // Every row is scanned, so if an id appears twice, each matching row is flipped and
        // redrawn. The stored id's equals is used, so a row with a null id would throw.
        for (int i = 0; i < users.size(); i ++) {
            CommendUser user = (CommendUser) users.get(i);
            if (user.getId().equals(id)) {
                user.setFollowed(!user.isFollowed());
                notifyItemChanged(i);
            }
        }
    }

    public void setCallback(FollowListener callback) {
        this.callback = callback;
    }

    public static class CommendUserViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headPic;
        public TextView nameView;
        public TextView describeView;
        public TextView followBtn;
        public BaseImageView removeBtn;

        public CommendUserViewHolder(@NonNull View itemView) {
            super(itemView);
            headPic = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.username);
            describeView = itemView.findViewById(R.id.describe);
            followBtn = itemView.findViewById(R.id.follow);
            removeBtn = itemView.findViewById(R.id.remove);
        }
    }
}
