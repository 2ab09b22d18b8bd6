/*
 * Plays one circle video post full screen. start passes the post id and divcol, loadContent asks
 * ArticleDetailPresenter for the post, and the success callback binds the post to the
 * PlayerControlView and then sets up and starts the VideoView. The view, the control panel and
 * PlayerManager share the player name PLAYER, through which the lifecycle methods pause, resume
 * and finally release this player.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.PlayerControlView;
import com.selveno.bdplayer.view.VideoView;

import org.greenrobot.eventbus.EventBus;

import callback.LoadCallback;
import event.DeleteEvent;
import player.PlayerManager;
import presenter.ArticleDetailPresenter;
import toast.ToastUtil;

/**
 * A circle video post played full screen, with the player's panel for its author, text, progress
 * and the like, comment, collect, follow and delete actions. Deleting the post closes it.
 */
public class CircleVideoActivity extends BaseActivity {
    /**
     * The same name must reach the VideoView, the control panel and every PlayerManager call, or
     * they address different players.
     */
    public static final String PLAYER = "circleVideo";

    public VideoView videoView;
    public PlayerControlView controlView;
    public CircleTheme theme;
    public ArticleDetailPresenter detailPresenter;

    public static void start(Context context, int flags, String id, String divcol) {
        Intent intent = new Intent(context, CircleVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("INTENT_REQUEST_ID", id);
        intent.putExtra("INTENT_REQUEST_DIVCOL", divcol);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_circle_video);
        // The view is looked up here because initViews uses it straight away.
        videoView = findViewById(R.id.circle_video_view);
    }

    @Override
    public void initViews() {
        videoView.setName(PLAYER);
        controlView = new PlayerControlView(this, PLAYER);
        videoView.setControlPanel(controlView);
        detailPresenter = new ArticleDetailPresenter(this, new LoadCallback() {
            @Override
            public void success(Object data) {
                // A null result leaves theme null, which also keeps onResume from resuming a
                // player that was never set up.
                if (data == null) {
                    return;
                }
                theme = (CircleTheme) data;
                // Deleting posts a DeleteEvent with the post id for EventBus subscribers, then
                // closes this screen.
                controlView.bindTheme(theme, id -> {
                    EventBus.getDefault().post(new DeleteEvent(id));
                    CircleVideoActivity.this.finish();
                });
                // The source is set before start, since start plays whatever was set up.
                videoView.setUp(theme.getVideo());
                videoView.start();
            }

            @Override
            public void error(int code, String msg) {
                // On failure only a toast is shown; the screen stays open without video.
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
    }

    @Override
    public void loadContent() {
        detailPresenter.loadDetail(getIntent().getStringExtra("INTENT_REQUEST_ID"), getIntent().getStringExtra("INTENT_REQUEST_DIVCOL"));
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.get(PLAYER).pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // theme is set only by a successful load, so a resume before then does not touch the
        // player.
        if (theme != null) {
            PlayerManager.get(PLAYER).resume();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy, while the activity passed in is still
        // valid.
        PlayerManager.release(PLAYER, this);
        super.onDestroy();
    }
}
