/*
 * Shows the author, text, address and like, comment, collect, delete and follow controls for one
 * CircleTheme beside a video. setData stores the theme and fills the views, and the click handler
 * reads that stored theme to call an InteractionManager. The manager's listener updates selected
 * states and the like count, posts LikeEvent, FollowEvent or DeleteEvent on the EventBus, and
 * sends integral reports from two config lists loaded in initViews.
 */
package com.selveno.bdcircle.views.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.MyAlertDialog;

import event.DeleteEvent;
import event.LikeEvent;
import presenter.InteractionManager;
import account.AccountManager;
import event.FollowEvent;
import integral.IntegralReporter;
import config.AppConfig;
import toast.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import image.ImageLoader;
import app.router.AppRouter;

import java.text.DecimalFormat;
import java.util.List;

public class RightView extends LinearLayout implements View.OnClickListener {
    public RelativeLayout likeContainer;
    public TextView likeText;
    public RelativeLayout commentContainer;
    public RelativeLayout starContainer;
    public RelativeLayout deleteContainer;
    public ImageView starImage;
    public Context context;
    public TextView commentText;
    public TextView starText;
    public ImageView headImage;
    public TextView userNameText;
    public TextView followButtonText;
    public TextView addressText;
    public TextView contentText;
    public OnDeleteListener deleteListener;
    public InteractionManager interactionManager;
    public CommentReplyView commentReplyView = null;
    /**
     * Theme last given to setData; every click handler and the like callback read it, so setData
     * must run before the controls are used.
     */
    public CircleTheme theme;

    /**
     * All three constructors end in initViews, so the layout and manager exist however the view is
     * created.
     */
    public RightView(Context context) {
        super(context);
        initViews(context);
    }

    public RightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RightView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    /**
     * Filled asynchronously by initViews' two loads; while a list is null, or after an error
     * callback, the matching success sends no integral reports.
     */
    public List likeConfigs;
    public List followConfigs;
    public final void initViews(Context context) {
        this.context = context;
        // Inflates the layout into this view with attachToRoot true, so the findViewById calls
        // below search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.circle_video_player_right, this, true);

        likeContainer = findViewById(R.id.like);
        likeText = findViewById(R.id.like_txt);
        commentContainer = findViewById(R.id.com);
        commentText = findViewById(R.id.com_txt);
        starContainer = findViewById(R.id.star);
        starImage = findViewById(R.id.star_img);
        starText = findViewById(R.id.star_txt);
        deleteContainer = findViewById(R.id.del);
        headImage = findViewById(R.id.head_img);
        userNameText = findViewById(R.id.name);
        followButtonText = findViewById(R.id.guanzhu);
        addressText=findViewById(R.id.address);
        contentText=findViewById(R.id.content);
        IntegralDataLoader loader = new IntegralDataLoader(context);
        loader.load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                likeConfigs = data;
            }

            @Override
            public void error() {
            }
        });
        loader.load(9, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                followConfigs = data;
            }

            @Override
            public void error() {
            }
        });
        // Selected states and counts change only in these callbacks, not in onClick; an error only
        // shows the manager's message.
        interactionManager = new InteractionManager(context, new InteractionManager.InteractionListener() {
            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onLike(String isLike, String showId,boolean isLikeButtonPressed) {
                ToastUtil.show(isLikeButtonPressed ? "点赞成功" : "取消点赞");
                likeContainer.setSelected(isLikeButtonPressed);
                // The bound theme is changed in place, so a later setData with the same object
                // shows the new values; 1500 likes plus one gives 1501, shown as "1.5k".
                theme.setMyLike(isLikeButtonPressed ? 1 : 0);
                int l = theme.getLikes();
                if(isLikeButtonPressed) {
                    l += 1;
                }else {
                    l -= 1;
                }
                theme.setLikes(l);
                likeText.setText(formatCount(l));
                EventBus.getDefault().post(new LikeEvent(isLikeButtonPressed, isLike));
                // One report per loaded entry, sent only for a new like.
                if(isLikeButtonPressed && likeConfigs != null && likeConfigs.size() > 0) {
                    for(Object o : likeConfigs) {
                        IntegralConfig config = (IntegralConfig) o;
                        IntegralReporter.report(context, config.getId(), isLike, showId);
                    }
                }
            }

            @Override
            public void onCollect(String userId, boolean isCollectButtonPressed) {
                ToastUtil.show(isCollectButtonPressed ? "收藏成功" : "取消收藏");
                starImage.setSelected(isCollectButtonPressed);
                starContainer.setSelected(isCollectButtonPressed);
            }

            @Override
            public void onFollow(String userId, boolean isFollowButtonPressed) {
                followButtonText.setText(isFollowButtonPressed ? "已关注" : "关注");
                followButtonText.setSelected(isFollowButtonPressed);
                // Posted for follow and unfollow alike with the current time; reports go out only
                // on follow.
                EventBus.getDefault().post(new FollowEvent(userId, System.currentTimeMillis()));
                if(isFollowButtonPressed) {
                    if(followConfigs != null && followConfigs.size() > 0) {
                        for(Object o : followConfigs) {
                            IntegralConfig config = (IntegralConfig) o;
                            IntegralReporter.report(context, config.getId(), userId, null);
                        }
                    }
                }
            }

            // The local listener runs first. Then a DeleteEvent is broadcast with the id passed
            // in, even if setData changed the theme meanwhile.
            @Override
            public void onDelete(String id) {
                ToastUtil.show("删除成功");
                if(deleteListener != null) {
                    deleteListener.onDelete(id);
                }
                EventBus.getDefault().post(new DeleteEvent(id));
            }
        });
        likeContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        starContainer.setOnClickListener(this);
        deleteContainer.setOnClickListener(this);
        followButtonText.setOnClickListener(this);
    }

    /**
     * Reads the theme at confirm time, so if setData ran while the dialog was open, the newer
     * theme is deleted.
     */
    public final void onDeleteConfirm(View v) {
        interactionManager.delete(theme.getId(), theme.getDivcol());
    }

    @Override
    public void onClick(View v) {
        // Like, collect and follow ask for the opposite of the control's current selected state.
        if (v == likeContainer) {
            interactionManager.like(theme.getId(), theme.getDivcol(),!likeContainer.isSelected());
        } else if (v == commentContainer) {
            // Only comments check login here; a signed-out user goes to the login screen instead.
            if (!AccountManager.getInstance(context).isLogin()) {
                AppRouter.toLogin(context);
                return;
            }
            // Created once, then reloaded for the current theme on each click and shown only if
            // hidden.
            if(commentReplyView == null) {
                commentReplyView = new CommentReplyView(context);
            }
            commentReplyView.loadComments(theme.getId(), theme.getDivcol());
            if(!commentReplyView.isShowing()) {
                commentReplyView.show();
            }
        } else if (v == starContainer) {
            interactionManager.collect(theme.getId(), theme.getDivcol(), !starContainer.isSelected());
        } else if (v == deleteContainer) {
            MyAlertDialog dialog = new MyAlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("确定删除该内容？")
                    .setPositiveButton("删除", (View.OnClickListener) button -> onDeleteConfirm(button))
                    .setNegativeButton("取消", (View.OnClickListener) button -> {

                    })
                    .create();
            dialog.show();
        } else if(v == followButtonText) {
            interactionManager.follow(theme.getUserId(), !followButtonText.isSelected());
        }
    }

    public void setData(CircleTheme theme){
        // A null theme is ignored, so the previous theme and views stay as they were.
        if (theme==null){
            return;
        }
        this.theme = theme;
        likeContainer.setSelected(theme.getMyLike() == 1);
        starContainer.setSelected(theme.getCollection() == 1);
        likeText.setText(formatCount(theme.getLikes()));
        commentText.setText(formatCount(theme.getComment()));
        // Delete shows only when the theme's user id equals the signed-in user id from AppConfig.
        deleteContainer.setVisibility(theme.getUserId().equals(AppConfig.getInstance().getUserId())? View.VISIBLE:View.GONE);
        followButtonText.setSelected(theme.getFollow() == 1);
        followButtonText.setText(followButtonText.isSelected() ? "已关注" : "关注");
        ImageLoader.load(context, theme.getUserPhoto(), headImage);
        userNameText.setText(theme.getUserName());
        contentText.setText(theme.getContent());
        // A null or empty address hides the field.
        if (TextUtils.isEmpty(theme.getAddress())){
            addressText.setVisibility(GONE);
        }else {
            addressText.setVisibility(VISIBLE);
            addressText.setText(theme.getAddress());
        }
    }
    /**
     * One fraction digit above the thresholds: 12345 gives "1.2w" and 2500 gives "2.5k"; because
     * the checks use >, 1000 stays "1000" while 10000 shows "10.0k".
     */
    public final String formatCount(int count) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (count > 10000) {
            return format.format(count / 10000D) + "w";
        } else if (count > 1000) {
            return format.format(count / 1000D) + "k";
        }
        return String.valueOf(count);
    }

    /**
     * Only one listener is kept and a new call replaces it; with null, the DeleteEvent is still
     * posted but no local callback runs.
     */
    public void setListener(OnDeleteListener listener){
        this.deleteListener=listener;
    }
    public interface OnDeleteListener{
        void onDelete(String id);
    }
}
