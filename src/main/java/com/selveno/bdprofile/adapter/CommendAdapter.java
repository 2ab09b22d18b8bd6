/*
 * Shows recommended users in a RecyclerView, each with an avatar, a name, a signature line and a
 * follow button, and opens a user's main page when the row is tapped. The caller supplies data
 * through setData, which takes the list in and redraws every row. onBindViewHolder picks the
 * button's text and background from each item's follow value. A follow tap goes through
 * requestFollow to the FollowHelper built in the constructor. When that request succeeds, the
 * adapter posts a FollowEvent on the default EventBus and leaves its own items unchanged; when it
 * fails, the message is shown as a toast.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CommendUserItem;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import auth.FollowHelper;

import app.router.AppRouter;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import image.ImageLoader;

import event.FollowEvent;

public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.CommendViewHolder> {
    public final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setData. After setData, the adapter holds the
     * caller's list object itself, and a null list would make getItemCount throw.
     */
    public List items = new ArrayList<>();
    /**
     * A value of 1 selects the square item layout; any other value uses the line layout.
     */
    public int layoutType;
    public final boolean showFollow;
    public final FollowHelper followHelper;

    public CommendAdapter(Context context, int layoutType, boolean showFollow) {
        this.context = context;
        this.layoutType = layoutType;
        this.showFollow = showFollow;
        // onSuccess ignores the position and never touches items or notifies the adapter. A row's
        // button therefore keeps its old text until its item's follow value changes and the row is
        // rebound.
        followHelper = new FollowHelper(new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(String follow, int position) {
                EventBus.getDefault().post(new FollowEvent(follow, System.currentTimeMillis()));
            }

            @Override
            public void error(int errorCode, String message) {
                ToastUtil.show(message);
            }
        }, null , context);
    }

    /**
     * The follow value is passed to FollowHelper unchanged; the only caller here, onFollowClick,
     * always passes 1.
     */
    public final void requestFollow(String userId, int adapterPosition, int follow) {
        followHelper.follow(userId, adapterPosition, follow);
    }

    @NonNull
    @Override
    public CommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, so every row of one adapter shares the layout chosen by
        // layoutType.
        int viewId = R.layout.element_user_commend_line_item;
        if (layoutType == 1) {
            viewId = R.layout.element_user_commend_square_item;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewId, parent, false);
        return new CommendViewHolder(view);
    }

    public List<CommendUserItem> getData() {
        return items;
    }

    public void setData(List<CommendUserItem> data) {
        items = data;
        notifyDataSetChanged();
    }

    public final void onFollowClick(CommendUserItem item, CommendViewHolder viewHolder, View v) {
        // The position is read when the click happens, not captured at bind time, so it reflects
        // any moves since then. It can be RecyclerView.NO_POSITION (-1) if the row is no longer
        // bound.
        requestFollow(item.getId(), viewHolder.getAbsoluteAdapterPosition(), 1);
    }

    public final void onItemClick(CommendUserItem item, View v) {
        AppRouter.openMainUrl(context, item.getId());
    }

    @Override
    public void onBindViewHolder(@NonNull CommendViewHolder holder, int position) {
        // items is a raw List, so each element is cast here. An element that is not a
        // CommendUserItem fails with ClassCastException at bind time.
        CommendUserItem item = (CommendUserItem) items.get(position);
        ImageLoader.load(context, item.getPhoto(), holder.headPic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        holder.nameView.setText(item.getName());
        holder.describeView.setText(item.getAutograph());

        // Only a follow value of 1 counts as followed. Any other value, such as 0, shows the
        // follow label on the theme background.
        if (item.getFollow() == 1) {
            holder.followBtn.setText("已关注");
            holder.followBtn.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_gray, context.getTheme()));
        } else {
            holder.followBtn.setText("关注");
            holder.followBtn.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
        }

        // Listeners are replaced on every bind, so a recycled holder acts on the item it now shows
        // rather than the one it showed before.
        holder.followBtn.setOnClickListener(v -> onFollowClick(item, holder, v));
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CommendViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headPic;
        public TextView nameView;
        public TextView describeView;
        public TextView followBtn;
        public CommendViewHolder(@NonNull View itemView) {
            super(itemView);
            headPic = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            followBtn = itemView.findViewById(R.id.follow_btn);
        }
    }
}
