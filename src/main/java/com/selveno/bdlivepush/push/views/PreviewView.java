package com.selveno.bdlivepush.push.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.bdlivepush.R;

/**
 * The panel before a live: cover, title and description, the camera/beauty/rotate/goods tools,
 * the director console entry and the start button.
 */
public class PreviewView extends FrameLayout {
    private static final int[] BUTTONS = {R.id.add_cover, R.id.start_btn, R.id.reverse_btn, R.id.beauty_btn,
            R.id.rotate_btn, R.id.goods_btn, R.id.caster_btn, R.id.preview_btn};

    private final EditText titleView;
    private final EditText describeView;
    private final ImageView coverView;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_push_preview, this, true);
        titleView = findViewById(R.id.preview_title);
        describeView = findViewById(R.id.preview_describe);
        coverView = findViewById(R.id.add_cover);
    }

    public void setListener(OnClickListener listener) {
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /** Offers the director console to an anchor who has one. */
    public void setCasterEnabled(boolean casterEnabled) {
        findViewById(R.id.caster_btn).setVisibility(casterEnabled ? View.VISIBLE : View.GONE);
    }

    /** Shows the button that starts the camera preview (for anchors whose preview waits for it). */
    public void showPreviewButton(boolean show) {
        findViewById(R.id.preview_btn).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Lays the tools out for a portrait screen (a row) or a landscape one (a column). */
    public void setPortrait(boolean portrait) {
        LinearLayout tools = findViewById(R.id.preview_tools);
        tools.setOrientation(portrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public String getTitle() {
        return titleView.getText().toString().trim();
    }

    public String getDescribe() {
        return describeView.getText().toString().trim();
    }

    public void setCover(Uri uri) {
        coverView.setImageURI(uri);
    }
}
