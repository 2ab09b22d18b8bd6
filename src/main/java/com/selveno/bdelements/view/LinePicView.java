/*
 * Shows one full-width picture from a LinePic, scaled to the parent width minus a side margin on
 * each side and to the picture's ratio. bindPic stores the picture, sizes the view through
 * onResize, loads the image and sets a link click when one exists. onResize, from the Resizable
 * interface, can be called again later when the parent width changes, and it reads the stored
 * picture's ratio.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdviews.image.BaseImageView;

import app.router.AppRouter;

import image.ImageLoader;

import screen.ScreenUtil;

import resize.Resizable;

public class LinePicView extends LinearLayout implements Resizable {

    public Context   context;
    /**
     * Side margin in dp, read as an integer resource and doubled for the two sides in onResize.
     */
    public int       horizontalMargin;
    public LinePic   pic;
    public BaseImageView picView;

    public LinePicView(Context context) {
        this(context, null);
    }

    public LinePicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LinePicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_line_pic, this);
        picView = (BaseImageView) findViewById(R.id.pic);
        // The margin is read as a plain integer in dp and converted to pixels in onResize.
        horizontalMargin = this.context.getResources().getInteger(R.integer.commonHorizontal);
    }

    /**
     * A null picture or a null image address returns early, leaving any earlier picture, size and
     * listener in place.
     */
    public void bindPic(LinePic linePic, int parentWidth) {
        if (linePic == null || linePic.getPic() == null) { return; }
        // This must be set before onResize, which reads pic.getRatio().
        this.pic = linePic;
        onResize(parentWidth);
        ImageLoader.load(context, linePic.getPic(), picView, R.drawable.bg_gray, R.drawable.bg_gray);
        // Without a link, no click listener is set by this call.
        if (linePic.getLink() != null) {
            picView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openLinkAuto(linePic.getLink(), context);
                }
            });
        }
    }

    @Override
    public void onResize(int parentWidth) {
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        int                    picWidth     = parentWidth - ScreenUtil.dp2px(context, horizontalMargin * 2);
        layoutParams.width = picWidth;
        // Height in dp is the width in dp times the ratio. Example: density 3, margin 16,
        // parentWidth 1080 gives picWidth 1080 - 96 = 984 px, which is 328 dp; with ratio 0.5 that
        // is 164 dp, so 492 px.
        layoutParams.height = ScreenUtil.dp2px(context, (float) (ScreenUtil.px2dp(context, picWidth * 1.0f) * pic.getRatio()));
    }
}
