/*
 * Binds article detail data into the inflated child views and keeps local copies of the subscribe
 * and approve state, so repeated taps render consistently. The host fills the view through the set
 * methods after construction. It then hands user results back: onApproved or onUnapproved after an
 * approve request, onCommentAdded after posting, and onSubscribeEvent when the broadcast subscribe
 * result arrives. Subscribe taps go through a lazily built requester whose success only posts an
 * event, so the button changes only once the host returns that event.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter2;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import app.router.AppRouter;
import event.ChannelSubscribeEvent;
import format.CountFormatter;
import format.TimeFormatter;
import image.ImageLoader;
import presenter.SubscribeRequester;
import toast.ToastUtil;

/**
 * The body of the second video detail page: the channel (icon, name, time, reads and a subscribe
 * button), the title, the action row, related videos and the comments. A subscribe result is posted
 * as a ChannelSubscribeEvent, and the page hands it back through onSubscribeEvent.
 */
public class VideoPageScrollView2 extends LinearLayout {
    private final ImageView channelIcon;
    private final TextView channelName;
    private final TextView channelInfo;
    private final TextView subscribeButton;
    private final TextView titleText;
    private final ContentActionCenterView centerView;
    private final CommendView commendView;
    private final CommentSectionView commentSection;
    /**
     * Created on the first logged-in tap and reused afterwards, so its callback and lifecycle
     * owner stay fixed from then on.
     */
    private SubscribeRequester subscribeRequester;
    private int channelId;
    /**
     * Mirrors the button's shown state; toggleSubscribe asks for its opposite.
     */
    private boolean subscribed;
    private boolean approved;
    private long approveNum;

    public VideoPageScrollView2(Context context) {
        this(context, null);
    }

    public VideoPageScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_video_page_scroll2, this);
        channelIcon = findViewById(R.id.video_channel_icon);
        channelName = findViewById(R.id.video_channel_name);
        channelInfo = findViewById(R.id.video_channel_info);
        subscribeButton = findViewById(R.id.video_channel_subscribe);
        titleText = findViewById(R.id.video_title);
        centerView = findViewById(R.id.video_page_center);
        commendView = findViewById(R.id.video_page_commend);
        commentSection = findViewById(R.id.video_page_comments);
        subscribeButton.setOnClickListener(v -> toggleSubscribe());
    }

    /** The article's channel; channelSubscribe 1: the user subscribes to it. */
    public void setChannelInfo(Integer channelId, Integer type, String name, String icon, Long publishedTime,
                               Long readedNum, Integer channelSubscribe) {
        // A null id becomes 0, and an id of 0 or less hides the subscribe button at the end of
        // this method.
        this.channelId = channelId == null ? 0 : channelId;
        channelName.setText(name);
        ImageLoader.loadCircle(getContext(), icon, channelIcon);
        String time = publishedTime == null ? "" : TimeFormatter.format(publishedTime);
        // Reads follow the time after two spaces; with no time the line starts with those spaces,
        // and with neither value it is empty.
        String reads = readedNum == null ? "" : "  " + CountFormatter.format(readedNum) + getContext().getString(R.string.article_reads);
        channelInfo.setText(time + reads);
        showSubscribed(channelSubscribe != null && channelSubscribe == 1);
        subscribeButton.setVisibility(this.channelId > 0 ? VISIBLE : GONE);
    }

    /** Shows the title, related videos and comments of the article. */
    public void setArticleInfo(String id, String divcol, String title) {
        titleText.setText(title);
        commendView.load(id, divcol);
        commentSection.load(id, divcol);
    }

    public void setListener(CommendView.OnArticleSelectListener listener) {
        commendView.setListener(listener);
    }

    public void setApproveInfo(boolean approved, Long approveNum) {
        this.approved = approved;
        // Kept as a primitive so onApproved and onUnapproved can count from it; if they run before
        // this method, they count from 0.
        this.approveNum = approveNum == null ? 0 : approveNum;
        centerView.setApproved(approved, this.approveNum);
    }

    public void setCenter(ContentActionCenterView.CenterActionListener listener) {
        centerView.setListener(listener);
    }

    public void onApproved() {
        // The guard makes a repeated approve leave the count alone: approved false with 40 shows
        // 41, and a second call shows 41 again.
        if (!approved) {
            approved = true;
            approveNum++;
        }
        centerView.setApproved(true, approveNum);
    }

    public void onUnapproved() {
        // Same guard in reverse: only a change from approved lowers the count, so a repeated call
        // redraws the same number.
        if (approved) {
            approved = false;
            approveNum--;
        }
        centerView.setApproved(false, approveNum);
    }

    /** A comment was posted: the comments show again from the first page. */
    public void onCommentAdded() {
        commentSection.reload();
    }

    public void setCommentListener(CommentAdapter2.CommentListener listener) {
        commentSection.setCommentListener(listener);
    }

    public void onSubscribeEvent(ChannelSubscribeEvent event) {
        showSubscribed(event.isSubscribed());
    }

    public int getCommentTop() {
        // Adds this view's top in its parent to the section's top in its own parent; with 120 and
        // 800 the result is 920.
        return getTop() + commentSection.getTop();
    }

    public void setScreenWidth(int screenWidth) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params, that is before it is added to a parent, the call does
        // nothing.
        if (params != null) {
            params.width = screenWidth;
            setLayoutParams(params);
        }
    }

    private void showSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        subscribeButton.setSelected(subscribed);
        subscribeButton.setText(subscribed ? R.string.article_subscribed : R.string.article_subscribe);
    }

    /** Logged out: login opens. Otherwise the opposite of the shown state is asked for. */
    private void toggleSubscribe() {
        if (!AccountManager.getInstance(getContext()).isLogin()) {
            AppRouter.toLogin(getContext());
            return;
        }
        if (subscribeRequester == null) {
            // Only a context that is itself a LifecycleOwner is passed on; any other context gives
            // a null owner.
            LifecycleOwner owner = getContext() instanceof LifecycleOwner ? (LifecycleOwner) getContext() : null;
            subscribeRequester = new SubscribeRequester(getContext(), owner, new SubscribeRequester.Callback() {
                @Override
                public void onSubscribed(int id, boolean subscribed) {
                    // The result is broadcast instead of applied here; this view shows it only
                    // when the host passes the event back to onSubscribeEvent.
                    EventBus.getDefault().post(new ChannelSubscribeEvent(id, subscribed));
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                }
            });
        }
        // subscribed changes only when that event comes back, so a second tap before then asks for
        // the same state again.
        subscribeRequester.subscribe(channelId, !subscribed);
    }
}
