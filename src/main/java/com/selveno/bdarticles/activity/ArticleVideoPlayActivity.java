/*
 * Plays one video full screen with the player library's control panel. The orientation is fixed
 * from the "ori" extra before the panel is built. playerTag names the VideoView, and the same tag
 * is what later calls pass to PlayerManager. loadContent uses it to seek after starting, onPause
 * to pause, and onDestroy to release the player.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;
import statusbar.StatusBarUtil;

/**
 * Plays a page video full screen (extras "url", "time": where to start in ms, "ori": 1 a portrait
 * video, 0 a landscape one); back closes it.
 */
public class ArticleVideoPlayActivity extends BaseActivity {
    /**
     * The creation time in ms is appended, so each instance of this screen uses a tag of its own.
     */
    public final String playerTag = ArticleVideoPlayActivity.class.getName() + System.currentTimeMillis();
    public VideoView videoView;

    /** Opens intent (built for this screen) from activity. */
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_article_video_play);
        StatusBarUtil.setFullScreenWindowLayout(getWindow());
        videoView = findViewById(R.id.player);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Only 1 gives portrait. 0, any other value or a missing extra give sensor landscape.
        setRequestedOrientation(intent.getIntExtra("ori", 0) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ControlPanel panel = new ControlPanel(this, playerTag);
        panel.setupViews();
        panel.setupListeners();
        panel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRefresh() {
            }
        });
        // Must match the tag given to PlayerManager.get and release below.
        videoView.setName(playerTag);
        videoView.setControlPanel(panel);
    }

    @Override
    public void loadContent() {
        Intent intent = getIntent();
        videoView.setUp(intent.getStringExtra("url"));
        videoView.start();
        long time = intent.getLongExtra("time", 0);
        // The seek happens after start and only for a positive time. With 0 or a missing extra,
        // playback starts from the beginning.
        if (time > 0) {
            PlayerManager.get(playerTag).seekTo(time);
        }
    }

    @Override
    public void onPause() {
        PlayerManager.get(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while the activity is still passed in.
        PlayerManager.release(playerTag, this);
        super.onDestroy();
    }
}
