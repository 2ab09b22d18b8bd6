/*
 * A title bar inflated from a layout into this RelativeLayout. Its back and share buttons pass
 * their taps on to a single TitleClickListener, and setTitleText fills in the centre text.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdbase.R;

/** A page's title bar: back on the left, the title in the middle, share on the right. */
public class PageCommonTitle extends RelativeLayout {

    public interface TitleClickListener {
        void onBackClick();

        void onShareClick();
    }

    private final TextView titleText;
    private TitleClickListener listener;

    public PageCommonTitle(Context context) {
        this(context, null);
    }

    public PageCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_page_common_title, this);
        titleText = findViewById(R.id.page_title_text);
        // The listener is read at tap time, not when the buttons are wired. So
        // setTitleClickListener can be called at any point after construction, and taps with no
        // listener set do nothing.
        findViewById(R.id.page_title_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        findViewById(R.id.page_title_share).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareClick();
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }
}
