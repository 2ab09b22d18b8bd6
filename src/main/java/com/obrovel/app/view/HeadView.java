package com.obrovel.app.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrovel.app.R;

/**
 * The home page's header: a background picture (the configured header image, a file on the
 * device) under the standard header row with the app's name and a scan button. A tap on the scan
 * button runs the callback.
 */
public class HeadView extends FrameLayout {
    private final ImageView backgroundView;
    private final View headerRow;
    private Runnable callback;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_head, this, true);
        backgroundView = findViewById(R.id.head_bg);
        headerRow = findViewById(R.id.head_row);
        findViewById(R.id.head_scan).setOnClickListener(v -> {
            if (callback != null) {
                callback.run();
            }
        });
    }

    /** Shows the picture stored at path as the header's background. */
    public void setHeadBg(String path) {
        backgroundView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    /** Shows or hides the standard header row (hidden while a channel shows its own header image). */
    public void setHeaderVisible(boolean visible) {
        headerRow.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
