/*
 * Plays the video at the "url" extra. initViews registers an ExoPlayer with PlayerManager under
 * PLAYER_TAG and gives the VideoView the same name. It adds a ControlPanel whose back closes the
 * screen and whose refresh starts playback again, then sets up the url. loadContent then starts
 * playback. Playback pauses in onPause, and the tagged player is released in onDestroy.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;
import statusbar.StatusBarUtil;

/** Plays one video file (the "url" extra) in a player with the standard controls. */
public class VideoViewActivity extends BaseActivity {
    /**
     * The one key linking the manager's player, the view and the panel; onDestroy releases by it.
     */
    public static final String PLAYER_TAG = "VideoViewActivity";

    public VideoView videoView;
    public String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_video_view);
        StatusBarUtil.setColor(this, R.color.video_background);
        videoView = findViewById(R.id.player);
    }

    @Override
    public void initViews() {
        url = getIntent().getStringExtra("url");
        // Without a url the screen closes, and loadContent's own check keeps it from starting
        // playback.
        if (url == null) {
            finish();
            return;
        }
        PlayerManager.get(PLAYER_TAG).setMediaPlayer(new ExoPlayer(this, PLAYER_TAG));
        videoView.setName(PLAYER_TAG);
        ControlPanel panel = new ControlPanel(this, PLAYER_TAG);
        panel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRefresh() {
                videoView.start();
            }
        });
        videoView.setControlPanel(panel);
        videoView.setUp(url);
    }

    @Override
    public void loadContent() {
        if (url != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while this activity is still passed in.
        PlayerManager.release(PLAYER_TAG, this);
        super.onDestroy();
    }
}
