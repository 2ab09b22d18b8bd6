package com.selveno.bdarticles.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selveno.bdarticles.R;
import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;

/**
 * A small floating player for a page video that scrolled out of sight. Its back button hands the
 * video back to the page (location 1), its full-screen button opens the full-screen player
 * (location 2); both tell where playback is.
 */
public abstract class SmallVideoLayout extends FrameLayout {

    public interface ClickCallBackListener {
        /** The small player started url: the page should stop its own copy. */
        void onPlay(String url);

        /** location 1: back to the page, 2: full screen; progress in seconds, duration: the position in ms. */
        void onClick(int videoLocation, String url, double progress, long duration);
    }

    private final String playerTag = getClass().getSimpleName() + System.identityHashCode(this);
    private final VideoView videoView;
    private ClickCallBackListener listener;
    private String url;

    public SmallVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayout(), this);
        videoView = findViewById(R.id.small_video_player);
        videoView.setName(playerTag);
        findViewById(R.id.small_video_back).setOnClickListener(v -> report(1));
        findViewById(R.id.small_video_full).setOnClickListener(v -> report(2));
    }

    /** The layout (portrait or landscape box) with the player and its two buttons. */
    public abstract int getLayout();

    public void setClickCallBackListener(ClickCallBackListener listener) {
        this.listener = listener;
    }

    /** Plays url from progress seconds. */
    public void play(String url, double progress) {
        this.url = url;
        videoView.setUp(url);
        videoView.start();
        if (progress > 0) {
            PlayerManager.get(playerTag).seekTo((long) (progress * 1000));
        }
        if (listener != null) {
            listener.onPlay(url);
        }
    }

    public void pause() {
        PlayerManager.get(playerTag).pause();
    }

    public void resume() {
        PlayerManager.get(playerTag).resume();
    }

    public void stop() {
        PlayerManager.get(playerTag).stop();
    }

    /** Where playback is, in ms. */
    public long getProgress() {
        return PlayerManager.get(playerTag).getCurrentPositionWhenPlaying();
    }

    private void report(int location) {
        if (listener != null) {
            long position = getProgress();
            listener.onClick(location, url, position / 1000d, position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerManager.release(playerTag, getContext());
    }
}
