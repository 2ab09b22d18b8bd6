/*
 * Horizontal action row with four clickable areas, each forwarding to one method of
 * CenterActionListener, or doing nothing when no listener is set. setApproved only changes the
 * display: it sets the like icon's selected state and shows either a formatted count or the plain
 * like label. Tapping like does not change that display, so the owner has to call setApproved
 * again with the new state.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdarticles.R;

import format.CountFormatter;

/**
 * The action row under a video: like (with its count), share to a WeChat chat, to the moments, and
 * to other apps.
 */
public class ContentActionCenterView extends LinearLayout {

    /**
     * Callbacks for the four buttons; the view keeps no like or share state of its own.
     */
    public interface CenterActionListener {
        void onShareWeChat();

        void onShareTimeline();

        void onShareMore();

        void onApproveClick();
    }

    private final ImageView approveIcon;
    private final TextView approveText;
    private CenterActionListener listener;

    public ContentActionCenterView(Context context) {
        this(context, null);
    }

    public ContentActionCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_content_action_center, this);
        approveIcon = findViewById(R.id.center_approve_icon);
        approveText = findViewById(R.id.center_approve_text);
        findViewById(R.id.center_approve).setOnClickListener(v -> {
            if (listener != null) {
                listener.onApproveClick();
            }
        });
        findViewById(R.id.center_wechat).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareWeChat();
            }
        });
        findViewById(R.id.center_timeline).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareTimeline();
            }
        });
        findViewById(R.id.center_more).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareMore();
            }
        });
    }

    public void setListener(CenterActionListener listener) {
        this.listener = listener;
    }

    /** Shows whether the user likes the article and how many do (count null: no number). */
    public void setApproved(boolean approved, Long count) {
        approveIcon.setSelected(approved);
        // Null, zero and negative counts all fall back to the label text; for example, 0 shows the
        // label, and only a positive count goes through CountFormatter.
        approveText.setText(count == null || count <= 0 ? getContext().getString(R.string.article_approve) : CountFormatter.format(count));
    }
}
