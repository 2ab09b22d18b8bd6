/*
 * Inflates its layout into itself as a vertical column and shows the title and cover given to
 * setData. A tap anywhere on it fetches the live by the id from the last setData call. A non-null
 * result is passed to LiveConfig.openLive, and an error shows its message as a toast.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;

import app.live.LiveConfig;
import callback.LoadCallback;
import image.ImageLoader;
import presenter.LiveDetailPresenter;
import toast.ToastUtil;

/**
 * A page element showing one event live: its cover and title. A tap loads the live and opens it
 * (LiveConfig.openLive).
 */
public class ActivityLiveView extends LinearLayout {
    public final ImageView coverView;
    public final TextView titleView;
    public String liveId;

    public ActivityLiveView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_activity_live, this);
        coverView = findViewById(R.id.activity_live_cover);
        titleView = findViewById(R.id.activity_live_title);
        // The whole view is the tap target, not only the cover.
        setOnClickListener(v -> open());
    }

    public void setData(String id, String title, String cover) {
        // The id is stored for open, which reads it when the view is tapped.
        liveId = id;
        titleView.setText(title);
        // Draws the cover with dp6 rounded corners and the rounded loading picture as its
        // placeholder.
        ImageLoader.loadRounded(getContext(), cover, coverView, com.selveno.bdviews.R.drawable.pic_loading_r6,
                getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6));
    }

    public void open() {
        new LiveDetailPresenter(getContext(), null, new LoadCallback<HDLive>() {
            @Override
            public void success(HDLive live) {
                // A null result opens nothing and shows no message.
                if (live != null) {
                    LiveConfig.openLive(getContext(), live);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            // Nothing needs to happen once loading ends.
            @Override
            public void finish() {
            }
        }).load(liveId);
    }
}
