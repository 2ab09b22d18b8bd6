/*
 * Shows a list of RegionFollowUser rows with avatar, name, signature and a follow button, all
 * backed by one raw list that addItems appends to and setItems clears first. The constructor reads
 * the saved user once, and the row whose id matches that user hides its follow button. Every other
 * row's button calls FollowManager.follow, and a FOLLOW result is posted on the default EventBus
 * as a FollowEvent with the id and the current time. toggleFollow flips the local follow flag and
 * redraws the list. onBindViewHolder casts each entry to RegionFollowUser, so only such items may
 * be added.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import event.FollowEvent;

import app.router.AppRouter;

import org.greenrobot.eventbus.EventBus;

import follow.FollowManager;

import image.ImageLoader;

/**
 * 品牌粉丝列表适配器
 */
public class RegionFansAdapter extends RecyclerView.Adapter<RegionFansAdapter.RegionFansViewHolder> {

    /**
     * Stays null when no user is saved; then no row matches it and every row shows its follow
     * button.
     */
    private String currentUserId;

    private Context context;
    private List fansList;
    private FollowManager followManager;

    public RegionFansAdapter(Context context) {
        this.context = context;
        this.fansList = new ArrayList<>();
        User user = UserSave.getUser(context);
        if (user != null) {
            currentUserId = user.getId();
        }

        // Only FOLLOW results are forwarded, and errors are dropped. The callback never touches
        // fansList, so a row changes on screen only when toggleFollow is called.
        this.followManager = new FollowManager(new FollowManager.Callback() {
            @Override
            public void onResult(FollowManager.Action action, String id, int type) {
                if (action == FollowManager.Action.FOLLOW) {
                    EventBus.getDefault().post(new FollowEvent(id, System.currentTimeMillis()));
                }
            }

            @Override
            public void error(int code, String msg) {

            }
        }, null, context);
    }

    public void addItems(List items) {
        fansList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears first and then delegates to addItems, which issues the single full refresh.
     */
    public void setItems(List items) {
        fansList.clear();
        addItems(items);
    }

    /**
     * Every entry with a matching id is flipped, so duplicates all change. 1 becomes 0 and 0
     * becomes 1, while any other value v becomes 1 - v (2 becomes -1, shown as not followed).
     */
    public void toggleFollow(String id) {
        for (RegionFollowUser i : (List<RegionFollowUser>) fansList) {
            if (i.getId().equals(id)) {
                i.setFollow((1 - i.getFollow()));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RegionFansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.region_fans_item, parent, false);
        return new RegionFansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RegionFansViewHolder holder, int position) {
        RegionFollowUser user = (RegionFollowUser) fansList.get(position);

        // 头像
        ImageLoader.load(context, user.getPhoto(), holder.headPic,
                com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);

        // 昵称
        holder.nameView.setText(user.getName());

        // 个性签名
        if (TextUtils.isEmpty(user.getAutograph()) || "-".equals(user.getAutograph())) {
            // Both an empty signature and a lone "-" show this fixed placeholder text.
            holder.autographView.setText("TA还没有设置个人简介");
        } else {
            holder.autographView.setText(user.getAutograph());
        }

        // 关注
        if (currentUserId != null && currentUserId.equals(user.getId())) {
            holder.followButton.setVisibility(View.INVISIBLE);
            holder.followButton.setOnClickListener(null);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            if (user.getFollow() == 1) {
                holder.followButton.setSelected(true);
                holder.followButton.setText("已关注");
            } else {
                holder.followButton.setSelected(false);
                holder.followButton.setText("关注");
            }

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the button is clicked, not when the row is bound,
                    // so it reflects moves made after binding. The final 1 is passed unchanged for
                    // every row.
                    followManager.follow(user.getId(), holder.getAbsoluteAdapterPosition(), 1);
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere else on the row passes this row's user id to
                // AppRouter.openMainUrl.
                AppRouter.openMainUrl(context, user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fansList.size();
    }

    /**
     * Looks up the views of one inflated region_fans_item layout once, so binding does not search
     * the view tree again.
     */
    public static class RegionFansViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headPic; // 头像
        public TextView nameView; // 昵称
        public TextView autographView; // 个性签名
        public TextView followButton; // 关注

        public RegionFansViewHolder(View itemView) {
            super(itemView);
            headPic = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.name);
            autographView = itemView.findViewById(R.id.describe);
            followButton = itemView.findViewById(R.id.follow_btn);

        }
    }
}
