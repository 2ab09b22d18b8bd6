package com.selveno.bdregionlive.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.entity.LiveMember;

import api.RegionLiveApi;
import image.ImageLoader;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * The card of a live room's member: photo, name, a follow button (not on the viewer's own card)
 * and, for those who may, a button to mute the member or let them speak again.
 */
public class MemberPopup extends PopupWindow {

    /** The screen's side of the card. */
    public interface Callback {
        void onFollow(String targetId);

        /** status: the member's speak status now (1 may speak, 0 muted). */
        void onMute(String targetId, int status);
    }

    private final Activity activity;
    private final Callback callback;
    private final String userId;
    private final String liveId;
    private final ImageView photo;
    private final TextView name;
    private final TextView follow;
    private final TextView mute;
    private String targetId;
    private LiveMember member;
    private boolean settable;

    /** userId: the viewer; liveId: the room. */
    public MemberPopup(Activity activity, Callback callback, int width, int height, String userId, String liveId) {
        super(LayoutInflater.from(activity).inflate(R.layout.region_live_member_popup, null), width, height);
        this.activity = activity;
        this.callback = callback;
        this.userId = userId;
        this.liveId = liveId;
        View content = getContentView();
        photo = content.findViewById(R.id.member_photo);
        name = content.findViewById(R.id.member_name);
        follow = content.findViewById(R.id.member_follow);
        mute = content.findViewById(R.id.member_mute);
        follow.setOnClickListener(v -> {
            dismiss();
            callback.onFollow(targetId);
        });
        mute.setOnClickListener(v -> {
            if (member != null) {
                dismiss();
                callback.onMute(targetId, member.getSpeakStatus());
            }
        });
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Shows the card of targetId, loading it from the room. */
    public void setData(String targetId) {
        this.targetId = targetId;
        member = null;
        name.setText("");
        photo.setImageResource(R.mipmap.common_cover_default);
        follow.setVisibility(targetId != null && targetId.equals(userId) ? View.GONE : View.VISIBLE);
        load();
    }

    /** Whether the viewer may mute members. */
    public void setSettable(boolean settable) {
        this.settable = settable;
        bindMute();
    }

    /** The member's speak status changed (1 may speak, 0 muted). */
    public void updateMuteState(String targetUserId, int status) {
        if (member != null && targetUserId != null && targetUserId.equals(member.getId())) {
            member.setSpeakStatus(status);
            bindMute();
        }
    }

    /** A follow of id changed: the card of that member loads again. */
    public void refreshFollow(String id) {
        if (id != null && id.equals(targetId)) {
            load();
        }
    }

    private void load() {
        final String shown = targetId;
        new BasePresenter(activity, null) {
            @Override
            public void onResult(Result result) {
                if (shown.equals(targetId) && result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    member = (LiveMember) result.getData();
                    bind();
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(activity).getRetrofit().create(RegionLiveApi.class).getMember(liveId, targetId));
    }

    private void bind() {
        name.setText(member.getName());
        ImageLoader.loadCircle(activity, member.getPhoto(), photo);
        boolean followed = member.getFollow() == 1;
        follow.setSelected(followed);
        follow.setText(followed ? "已关注" : "关注");
        bindMute();
    }

    private void bindMute() {
        boolean own = targetId != null && targetId.equals(userId);
        mute.setVisibility(settable && member != null && !own ? View.VISIBLE : View.GONE);
        if (member != null) {
            mute.setText(member.getSpeakStatus() == 0 ? "解除禁言" : "禁言");
        }
    }
}
