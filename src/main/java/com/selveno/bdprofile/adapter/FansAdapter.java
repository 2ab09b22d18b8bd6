/*
 * Shows a list of users in a LoadingRecyclerView with an avatar, a name, a formatted fan count, a
 * bio or placeholder text, and a follow button that is hidden on the signed-in user's own row. The
 * signed-in user's id is read once, when the adapter is constructed. Tapping the button plays a
 * short pulse. requestFollow then records the tapped UserSimple in pendingFollows under its
 * position and asks FollowHelper to follow. When the request succeeds, onSuccess takes the user
 * recorded for that position, finds its current row, flips its follow value and redraws only that
 * row. setData and appendData fill the list and redraw all rows.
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

public class FansAdapter extends LoadingRecyclerView.LoadingAdapter {
    public final Context context;
    public final List<UserSimple> users;
    public final FollowHelper followHelper;
    public String currentUserId;
    /**
     * Maps a click-time adapter position to the user shown there at that moment. Entries are never
     * removed, so a later tap at the same position replaces the earlier entry.
     */
    private final Map<Integer, UserSimple> pendingFollows = new HashMap<>();

    public FansAdapter(Context context) {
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
                // position is the one given at click time. The row is looked up again by the user
                // recorded then, since the list may have changed before the reply arrived.
                UserSimple user = pendingFollows.get(position);
                // indexOf matches with UserSimple's equals. If the recorded user is no longer in
                // the list, the index is -1 and the reply changes nothing.
                int index = user == null ? -1 : users.indexOf(user);
                if (index < 0) {
                    return;
                }
                // Maps 0 to 1 and 1 to 0; the button label then follows on rebind.
                int followStat = 1 - user.getFollow();
                user.setFollow(followStat);
                notifyItemChanged(index);
            }

            @Override
            public void error(int errorCode, String message) {
                ToastUtil.show(message);
            }
        }, null , context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.fans_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View v, int viewType) {
        return new FansViewHolder(v);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FansViewHolder viewHolder) {
            UserSimple user = users.get(position);
            ImageLoader.load(context, user.getPhoto(), viewHolder.headPic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            viewHolder.nameView.setText(user.getName());
            viewHolder.fansCountView.setText("粉丝数："+ CountFormatter.format(user.getFans()));
            if (TextUtils.isEmpty(user.getAutograph())) {
                viewHolder.describeView.setText("TA没有填写个人简介");
            } else {
                viewHolder.describeView.setText(user.getAutograph());
            }

            // When the row is the signed-in user's own, the button is hidden and no click listener
            // is set on it.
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

                viewHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关注
                        YoYo.with(Techniques.Pulse)
                                .delay(0)
                                .duration(300)
                                .repeat(0)
                                .playOn(v);
                        // getAdapterPosition is read at click time and may be -1. requestFollow
                        // then records nothing but still sends the request.
                        requestFollow(user.getId(), holder.getAdapterPosition());
                    }
                });
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openMainUrl(context, user.getId());
                }
            });
        }
    }

    @Override
    public int getDataCount() {
        return users.size();
    }

    public void setData(List<UserSimple> data) {
        users.clear();
        // The list is cleared and filled through appendData, so the same list object is kept and
        // only one full redraw happens.
        appendData(data);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendData(List<UserSimple> data) {
        users.addAll(data);
        notifyDataSetChanged();
    }

    public final void requestFollow(String userId, int position) {
        // The row is recorded only if the position is in range and the user there still has the
        // tapped id, so a stale position is never paired with a different user. Otherwise the
        // request still goes out, but nothing is recorded for it.
        if (position >= 0 && position < users.size()
                && TextUtils.equals(userId, users.get(position).getId())) {
            pendingFollows.put(position, users.get(position));
        }
        followHelper.follow(userId, position, 1);
    }

    public static class FansViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headPic;
        public TextView nameView;
        public TextView describeView;
        public TextView fansCountView;
        public Button subscribeBtn;
        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            headPic = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            fansCountView = itemView.findViewById(R.id.fans_count);
            subscribeBtn = itemView.findViewById(R.id.subscribe);
        }
    }
}
