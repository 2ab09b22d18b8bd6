/*
 * Draws a video overlay with author, text, address, a seek bar and like, comment, collect, delete
 * and follow controls. bindTheme fills the views and stores the id, divcol and theme that onClick
 * passes to an InteractionManager. The manager's listener callbacks update the selected states and
 * counts, post LikeEvent or FollowEvent on the EventBus, and send integral reports from config
 * lists loaded in initView. Player info events move the bar through handleInfo and updateProgress,
 * while the SeekBar callbacks pause, resume and seek the player named by playerName.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.CircleImageView;

import mediaplayer.BaseMediaPlayer;
import player.PlayerManager;
import image.ImageLoader;
import account.AccountManager;
import event.FollowEvent;
import integral.IntegralReporter;
import config.AppConfig;
import toast.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import event.LikeEvent;
import presenter.InteractionManager;
import app.router.AppRouter;

import java.text.DecimalFormat;
import java.util.List;

public class PlayerControlView extends AbsControlPanel {
    public RelativeLayout likeContainer;
    public TextView likeText;
    public RelativeLayout commentContainer;
    public RelativeLayout starContainer;
    public RelativeLayout deleteContainer;
    public ImageView starImage;
    public Context context;
    public TextView commentText;
    public TextView starText;
    public TextView followButtonText;
    public CircleImageView headImage;
    public TextView userNameText;
    public TextView contentText;
    public SeekBar progressBar;
    public TextView addressText;
    /**
     * Theme last passed to bindTheme; the like callback changes its like flag and count in place,
     * and the follow click reads its user id from it.
     */
    public CircleTheme followConfigs;
    public String themeId;
    public InteractionManager interaction;
    public CommentReplyView commentReplyView = null;
    /**
     * Both lists are filled asynchronously by initView's loader, likeConfigs from the first load
     * and followText from the second; while either is null, or if its load ends in error, the
     * matching success sends no integral reports.
     */
    public List likeConfigs;
    public List followText;
    public String divcol;

    public PlayerControlView(Context context, String pageId) {
        super(context, pageId);
    }

    @Override
    public void onStateChanged(int newMode) {

    }

    @Override
    public void initView(Context context, String pageId) {
        super.initView(context, pageId);
        this.context = context;
        likeContainer = findViewById(R.id.like);
        likeText = findViewById(R.id.like_txt);
        commentContainer = findViewById(R.id.com);
        commentText = findViewById(R.id.com_txt);
        starContainer = findViewById(R.id.star);
        starImage = findViewById(R.id.star_img);
        starText = findViewById(R.id.star_txt);
        deleteContainer = findViewById(R.id.del);
        followButtonText = findViewById(R.id.guanzhu);
        headImage = findViewById(R.id.head_img);
        userNameText = findViewById(R.id.name);
        contentText = findViewById(R.id.content);
        progressBar = findViewById(R.id.progress);
        addressText = findViewById(R.id.address);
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
                followText = data;
            }

            @Override
            public void error() {

            }
        });
        // Selected states and counts change only in these callbacks, never in onClick, so the
        // screen shows what the manager reports back; an error only shows the manager's message.
        interaction = new InteractionManager(context, new InteractionManager.InteractionListener() {
            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onLike(String isLike, String showId,boolean isLikeButtonPressed) {
                ToastUtil.show(isLikeButtonPressed ? "点赞成功" : "取消点赞");
                likeContainer.setSelected(isLikeButtonPressed);
                followConfigs.setMyLike(isLikeButtonPressed ? 1 : 0);
                // The count is adjusted locally by one rather than reloaded, and shown through
                // formatCount as bindTheme shows it.
                int l = followConfigs.getLikes();
                if(isLikeButtonPressed) {
                    l += 1;
                }else {
                    l -= 1;
                }
                followConfigs.setLikes(l);
                likeText.setText(formatCount(l));
                EventBus.getDefault().post(new LikeEvent(isLikeButtonPressed, isLike));
                // One report per loaded config entry, only for a new like, as in the follow
                // branch; isLike and showId are passed through unchanged.
                if(isLikeButtonPressed && likeConfigs != null && likeConfigs.size() > 0) {
                    for(IntegralConfig config : (List<IntegralConfig>) likeConfigs) {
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
                // Posted for follow and unfollow alike, stamped with the current time in
                // milliseconds; integral reports below go out only on follow.
                EventBus.getDefault().post(new FollowEvent(userId, System.currentTimeMillis()));
                if(isFollowButtonPressed) {
                    if(followText != null && followText.size() > 0) {
                        for(IntegralConfig config : (List<IntegralConfig>) followText) {
                            IntegralReporter.report(context, config.getId(), userId, null);
                        }
                    }
                }
            }

            @Override
            public void onDelete(String id) {
                ToastUtil.show("删除成功");
                // callback is the listener given to bindTheme; without one only the toast appears.
                if(callback != null) {
                    callback.onDelete(id);
                }
            }
        });
        likeContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        starContainer.setOnClickListener(this);
        deleteContainer.setOnClickListener(this);
        followButtonText.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    public OnDeleteListener callback;
    public interface OnDeleteListener {
        void onDelete(String id);
    }

    @Override
    public int getResourceId() {
        return R.layout.circle_player_view_bottom;
    }

    /**
     * isSeeking is true from onStartTrackingTouch to onStopTrackingTouch; both positions hold the
     * latest player info values, in the same units as duration.
     */
    public boolean isSeeking = false;
    public int currentPosition = 0;
    public int bufferedPosition = 0;

    @Override
    public void onInfo(InfoBean infoBean) {
        super.onInfo(infoBean);
        handleInfo(infoBean);
    }

    public final void handleInfo(InfoBean infoBean) {
        // A buffered position updates only bufferedPosition; a current position also refreshes
        // duration from the player and is clamped, so a reported 10500 with duration 10000 becomes
        // 10000. Other info codes change neither value, but updateProgress still runs.
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = (int) infoBean.getExtraValue();
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            BaseMediaPlayer mediaPlayer2 = PlayerManager.get(playerName).getMediaPlayer();
            currentPosition = (int) infoBean.getExtraValue();
            duration = mediaPlayer2.getDuration();
            if(currentPosition > duration){
                currentPosition= (int) duration;
            }
        }
        updateProgress();
    }

    @Override
    public void onBufferingUpdate(int bufferProgress) {
        // A zero value is ignored, so the secondary bar keeps its last value instead of dropping
        // to empty.
        if (bufferProgress != 0) {
            progressBar.setSecondaryProgress(bufferProgress);
        }
    }

    @Override
    public void onProgressUpdate(int videoWidth, long percent, long max) {
        // Posted to the view's queue so the SeekBar changes on the UI thread; both longs are
        // narrowed to int.
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setMax((int) max);
                progressBar.setProgress((int) percent);
            }
        });
    }

    public final void updateProgress() {
        // The max is reset from duration on every call, even while seeking, so drag progress stays
        // in duration units.
        progressBar.setMax((int) duration);
        // While the user drags the bar, the player must not move it
        if (isSeeking){
            return;
        }
        progressBar.setSecondaryProgress((bufferedPosition));
        progressBar.setProgress(currentPosition);
    }

    /**
     * Must run before any click or interaction callback, since those read themeId, divcol,
     * followConfigs and callback set here. The delete control shows only when the theme's user id
     * equals the signed-in user id from AppConfig.
     */
    public void bindTheme(CircleTheme theme, OnDeleteListener listener) {
        themeId = theme.getId();
        divcol = theme.getDivcol();
        followConfigs = theme;
        callback = listener;
        likeContainer.setSelected(theme.getMyLike() == 1);
        starContainer.setSelected(theme.getCollection() == 1);
        likeText.setText(formatCount(theme.getLikes()));
        commentText.setText(formatCount(theme.getComment()));
        followButtonText.setSelected(theme.getFollow() == 1);
        followButtonText.setText(followButtonText.isSelected() ? "已关注" : "关注");
        deleteContainer.setVisibility(theme.getUserId().equals(AppConfig.getInstance().getUserId())? View.VISIBLE:View.GONE);

        ImageLoader.load(context, theme.getUserPhoto(), headImage);
        userNameText.setText(theme.getUserName());
        contentText.setText(theme.getContent());
        if (TextUtils.isEmpty(theme.getAddress())){
            addressText.setVisibility(GONE);
        }else {

            addressText.setVisibility(VISIBLE);
            addressText.setText(theme.getAddress());
        }
    }

    /**
     * The "0.0" pattern keeps one fraction digit: 12345 gives 1.2345, shown as "1.2w", and 2500
     * gives "2.5k". The checks use >, so 1000 prints "1000" and 10000 prints "10.0k".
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Like, collect and follow ask for the opposite of the control's current selected state.
        if (v == likeContainer) {
            interaction.like(themeId, divcol,!likeContainer.isSelected());
        } else if (v == commentContainer) {
            // Only the comment branch checks login here, sending a signed-out user to the login
            // screen instead.
            if (!AccountManager.getInstance(context).isLogin()) {
                AppRouter.toLogin(context);
                return;
            }
            // Created once and reused; each click reloads comments for the bound theme and shows
            // the view only if it is hidden.
            if(commentReplyView == null) {
                commentReplyView = new CommentReplyView(context);
            }
            commentReplyView.loadComments(themeId, divcol);
            if(!commentReplyView.isShowing()) {
                commentReplyView.show();
            }
        } else if (v == starContainer) {
            interaction.collect(themeId, divcol, !starContainer.isSelected());
        } else if (v == deleteContainer) {
            MyAlertDialog dialog = new MyAlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("确定删除该内容？")
                    .setPositiveButton("删除", new  OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interaction.delete(PlayerControlView.this.themeId, PlayerControlView.this.divcol);
                        }
                    })
                    .setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .create();
            dialog.show();
        } else if(v == followButtonText) {
            interaction.follow(followConfigs.getUserId(), !followButtonText.isSelected());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // isSeeking is set first so player updates stop moving the bar under the finger, and
        // playback pauses during the drag.
        isSeeking = true;
        PlayerManager.get(playerName).pause();
        // Keep scrolling ancestors from taking over the drag gesture
        ViewParent viewParent = getParent();
        while (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(true);
            viewParent = viewParent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        PlayerManager.get(playerName).resume();
        ViewParent viewParent = getParent();
        while (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(false);
            viewParent = viewParent.getParent();
        }
        // The seek happens only when the player is playing or paused, using the bar's progress,
        // which is in duration units because updateProgress set the max to duration.
        if ((PlayerManager.get(playerName).getPlayerState() == PlayerManager.PlayerState.PLAYING || PlayerManager.get(playerName).getPlayerState() == PlayerManager.PlayerState.PAUSED)) {
            long position = seekBar.getProgress();
            PlayerManager.get(playerName).seekTo(position);
        }
    }


    /**
     * Shows the raw number without formatCount, so 1500 appears as "1500" where bindTheme would
     * show "1.5k".
     */
    public void setComment(int com) {
        commentText.setText(com+"");
    }
}
