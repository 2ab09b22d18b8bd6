/*
 * Builds a VideoView with a LiveControlPanel in live mode, both bound to a tag that belongs to
 * this instance; PlayerManager is keyed on the same tag for the player, its state and its release.
 * play reads the m3u8 address from the channel's JSON pull, records the channel in playing and
 * shows its picture as the cover. It then asks AuthCodeLoader for an authorisation. Only an answer
 * for the channel still in playing creates an ExoPlayer and starts the video. pause, resume and
 * release act on that same tag's player.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

import loader.AuthCodeLoader;
import playback.PlayInfo;
import player.PlayerManager;

/**
 * The TV player at the head of a TV page (16:9 of its width): plays a channel's live stream once
 * its authorisation arrives, through its own player tag.
 */
public class LiveTvView extends FrameLayout {
    /**
     * The hash code in the tag keeps each instance's player entry apart from other instances.
     */
    public final String tag = "LiveTvView" + hashCode();
    public final VideoView videoView;
    public final LiveControlPanel controlPanel;
    public Domain playing;
    public AuthCodeLoader authCodeLoader;

    public LiveTvView(Context context) {
        this(context, null);
    }

    public LiveTvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlPanel = new LiveControlPanel(context, tag);
        controlPanel.initPanel();
        controlPanel.setLiveMode(true);
        videoView.setName(tag);
        videoView.setControlPanel(controlPanel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is forced to 9/16 of the width with integer division. For example, a width of
        // 1080 gives 9720 / 16 = 607.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }

    /**
     * Plays the channel's live stream; false when its pull has no "m3u8" address. The channel
     * already playing goes on unless fromUser asks for a new start.
     */
    public boolean play(Domain domain, boolean fromUser) {
        if (domain == null) {
            return false;
        }
        String m3u8;
        try {
            // A null pull throws NullPointerException and a missing "m3u8" key throws
            // JSONException. Both return false with playing and the player left as they were.
            m3u8 = new JSONObject(domain.getPull()).getString("m3u8");
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        // When the same channel id is asked for again, not by the user, and the tag already has a
        // player, playback only resumes. A request from the user always starts again.
        if (!fromUser && playing != null && playing.getId().equals(domain.getId())
                && PlayerManager.get(tag).getMediaPlayer() != null) {
            resume();
            return true;
        }
        // playing is set before the load starts, so answers for an earlier request can be told
        // apart and dropped.
        playing = domain;
        controlPanel.loadCover(domain.getBack() != null ? domain.getBack() : domain.getCover(), false);
        authCodeLoader = new AuthCodeLoader(getContext(), null, new AuthCodeLoader.AuthCodeListener() {
            @Override
            public void onAuthCode(String authCode, String referer, String url, String timelineUrl, String title) {
                // The check compares objects, not ids. If play was called with another Domain in
                // the meantime, this answer is ignored.
                if (playing != domain) {
                    return;
                }
                // Each accepted answer makes a new player and registers it under the tag in place
                // of the last one.
                ExoPlayer player = new ExoPlayer(getContext(), tag);
                player.setReffer(referer);
                PlayerManager.get(tag).setMediaPlayer(player);
                long now = System.currentTimeMillis() / 1000L;
                // The address is built from the m3u8 address, the authorisation and a span that
                // ends now and starts an hour earlier. For example, now = 1000000 gives 996400 to
                // 1000000.
                videoView.setUp(new PlayInfo(m3u8, now - 3600, now, authCode).getUrl());
                videoView.start();
            }

            @Override
            public void error(int code, String msg) {
                if (playing != domain) {
                    return;
                }
                // The panel shows no network only when the error belongs to the channel still
                // being played.
                controlPanel.showNoNetwork();
            }

            @Override
            public void finish() {
            }
        });
        authCodeLoader.load(domain.getId());
        return true;
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        // Resumes only a paused player. A player that is stopped, idle or missing is left alone.
        if (PlayerManager.get(tag).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
            PlayerManager.get(tag).resume();
        }
    }

    public void release() {
        PlayerManager.release(tag, getContext());
    }
}
