package com.selveno.bdarticles.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.selveno.bdarticles.R;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;

/**
 * A dialog that plays one video with sound under the player tag "PlayerDialog", with a close
 * button; what closing does is up to the owner's callback.
 */
public class VideoDialog extends Dialog {
    public static final String PLAYER_TAG = "PlayerDialog";

    /** Hears the close button. */
    public interface Callback {
        void onNoClick();
    }

    private final String url;
    private final VideoView videoView;
    private Callback callback;

    public VideoDialog(Context context, String url) {
        super(context);
        this.url = url;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        videoView = findViewById(R.id.dialog_video_player);
        videoView.setName(PLAYER_TAG);
        ControlPanel panel = new ControlPanel(context, PLAYER_TAG);
        panel.setupViews();
        panel.setupListeners();
        videoView.setControlPanel(panel);
        findViewById(R.id.dialog_video_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onNoClick();
            }
        });
    }

    public void setNoOnclickListener(Callback callback) {
        this.callback = callback;
    }

    /** Plays the video from the start in a fresh player. */
    public void startPlay() {
        PlayerManager.get(PLAYER_TAG).setMediaPlayer(new ExoPlayer(getContext(), PLAYER_TAG));
        videoView.setUp(url);
        videoView.start();
    }
}
