package com.selveno.bdlivepush.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selveno.bdlivepush.R;

import livepush.LivePushManager;

/**
 * Stands in for the push SDK's background-music panel: it offers a track and "stop", tells the push
 * engine to play or stop it, and shows the progress the engine reports. No music files ship here.
 */
public class MusicDialog extends DialogFragment {
    private static final String TRACK = "bgm_default.mp3";

    private LivePushManager pusher;
    private TextView progressView;

    public static MusicDialog newInstance() {
        return new MusicDialog();
    }

    public void setAlivcLivePusher(LivePushManager pusher) {
        this.pusher = pusher;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(requireContext());
        title.setText(R.string.music_list);
        root.addView(title);
        TextView play = new TextView(requireContext());
        play.setText(R.string.start);
        play.setOnClickListener(v -> pusher.startBGM(TRACK));
        TextView stop = new TextView(requireContext());
        stop.setText(R.string.stop);
        stop.setOnClickListener(v -> pusher.stopBGM());
        progressView = new TextView(requireContext());
        root.addView(play);
        root.addView(stop);
        root.addView(progressView);
        return root;
    }

    /** Shows how far the music has played, in seconds of its length. */
    public void updateProgress(long playedMs, long durationMs) {
        if (progressView != null) {
            progressView.setText(playedMs / 1000 + "/" + durationMs / 1000);
        }
    }
}
