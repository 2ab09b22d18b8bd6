/*
 * Shows a list of users in a LoadingRecyclerView with an avatar, a name, a bio or placeholder
 * text, a formatted fan count, and a follow button that is hidden on the signed-in user's own row.
 * The signed-in user's id is read once, in the constructor. Tapping the button runs onFollowClick,
 * which pulses the button, records the user in pendingFollows under the click-time position and
 * asks FollowHelper to follow. When the request succeeds, onSuccess flips the recorded user's
 * follow value and redraws that user's current row if it is still in the list. setData clears the
 * recorded requests along with the rows, and appendData adds rows, each with a full redraw.
 */
package com.selveno.bdprofile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.UserSimple;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import auth.FollowHelper;

import app.router.AppRouter;

import toast.ToastUtil;

import format.CountFormatter;

import image.ImageLoader;

public class FollowAdapter extends LoadingRecyclerView.LoadingAdapter {
    public final Context context;
    public final List<UserSimple> users;
    public final FollowHelper followHelper;
    public String currentUserId;
    /**
     * Maps the click-time position to the user tapped there. A later tap at the same position
     * replaces the earlier entry.
     */
    private final Map<Integer, UserSimple> pendingFollows = new HashMap<>();

    public FollowAdapter(Context context) {
        // Starts non-null so the equals check in onBindItemHolder cannot throw when no user is
        // saved.
        this.currentUserId = "";
        this.context = context;
        this.users = new ArrayList<>();
        // The user is read only here, so a change of signed-in user after construction does not
        // affect which row hides its button.
        User currentUser = UserSave.getUser(context);
        if (currentUser != null) {
            currentUserId = currentUser.getId();
        }

        followHelper = new FollowHelper(new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(String follow, int position) {
                // position is the value passed to follow. The row is resolved through the user
                // recorded for that request, since the list may have changed while it ran.
                UserSimple user = pendingFollows.get(position);
                if (user == null) {
                    return;
                }
                // The user's follow value is flipped even if the user has left the list, for
                // example 0 becoming 1; only the redraw depends on the user still being present.
                int followStat = 1 - user.getFollow();
                user.setFollow(followStat);
                int index = users.indexOf(user);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }

            @Override
            public void error(int errorCode, String message) {
                ToastUtil.show(message);
            }
        }, null , context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.follow_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View v, int viewType) {
        return new FollowViewHolder(v);
    }

    private void requestFollow(String userId, int position) {
        // Always asks for a follow (third argument 1) and passes the position through, so
        // onSuccess can use it as the key into pendingFollows.
        followHelper.follow(userId, position, 1);
    }

    public final void onFollowClick(UserSimple user, RecyclerView.ViewHolder holder, View v) {
        // A 300 ms pulse with no delay and no repeat on the tapped button, played before the
        // request is sent.
        YoYo.with(Techniques.Pulse)
                .delay(0)
                .duration(300)
                .repeat(0)
                .playOn(v);
        // The position is read at click time. If the holder is unbound it is -1, and the user is
        // still recorded under -1 and the request sent.
        int position = holder.getAbsoluteAdapterPosition();
        pendingFollows.put(position, user);
        requestFollow(user.getId(), position);
    }

    public final void onUserClick(UserSimple user, View v) {
        AppRouter.openMainUrl(context, user.getId());
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowViewHolder viewHolder) {
            UserSimple user = users.get(position);
            ImageLoader.load(context, user.getPhoto(), viewHolder.headPic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            viewHolder.nameView.setText(user.getName());
            if (TextUtils.isEmpty(user.getAutograph())) {
                viewHolder.describeView.setText("TA没有填写个人简介");
            } else {
                viewHolder.describeView.setText(user.getAutograph());
            }
            viewHolder.fansCountView.setText("粉丝数："+ CountFormatter.format(user.getFans()));

            // When the row is the signed-in user's own, the button is hidden and its click
            // listener is not replaced.
            if (currentUserId.equals(user.getId())) {
                viewHolder.subscribeBtn.setVisibility(View.GONE);
            } else {
                viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
                if (user.getFollow() == 1) {
                    viewHolder.subscribeBtn.setSelected(true);
                    viewHolder.subscribeBtn.setText("已关注");
                } else {
                    viewHolder.subscribeBtn.setSelected(false);
                    viewHolder.subscribeBtn.setText("关注");
                }

                viewHolder.subscribeBtn.setOnClickListener(v -> onFollowClick(user, holder, v));
            }

            holder.itemView.setOnClickListener(v -> onUserClick(user, v));
        }
    }

    @Override
    public int getDataCount() {
        return users.size();
    }

    public void setData(List<UserSimple> data) {
        // Clearing the recorded requests means a reply for a tap on the old list finds no user and
        // changes nothing.
        pendingFollows.clear();
        users.clear();
        appendData(data);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendData(List<UserSimple> data) {
        users.addAll(data);
        notifyDataSetChanged();
    }

    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headPic;
        public TextView nameView;
        public TextView describeView;
        public TextView fansCountView;
        public Button subscribeBtn;
        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            headPic = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            fansCountView = itemView.findViewById(R.id.fans_count);
            subscribeBtn = itemView.findViewById(R.id.subscribe);
        }
    }
}
