package com.selveno.bdregionlive.views.elements;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdregionlive.R;

import image.ImageLoader;

/**
 * The panel over CircleLiveView's muted preview: the live's title and a status label ("live" or
 * "look-back"), with the cover shown until the picture starts. It has no controls of its own, so
 * a tap reaches the video view.
 */
public class CircleLiveControl extends AbsControlPanel {
    private ImageView cover;
    private TextView title;
    private TextView status;

    public CircleLiveControl(Context context, String name) {
        super(context, name);
        cover = findViewById(R.id.circle_live_control_cover);
        title = findViewById(R.id.circle_live_control_title);
        status = findViewById(R.id.circle_live_control_status);
    }

    @Override
    public int getResourceId() {
        return R.layout.panel_circle_live_control;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCover(String url) {
        ImageLoader.load(getContext(), url, cover, R.mipmap.common_cover_default, R.mipmap.common_cover_default);
        showViews(cover);
    }

    public void setStatus(String text) {
        status.setText(text);
    }

    @Override
    public void onRenderingStart() {
        hideViews(cover);
    }

    @Override
    public void onReset() {
        showViews(cover);
    }

    @Override
    public void onReleased() {
        showViews(cover);
    }

    @Override
    public void showNoNetwork() {
        showViews(cover);
    }
}
