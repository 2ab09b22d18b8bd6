/*
 * Shows an advertisement image in a centered dialog. showAd stores the target link and loads the
 * image. Tapping the image opens that link through AppRouter. Tapping the close button or the
 * container dismisses the dialog.
 */
package com.selveno.bdadvertise.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdadvertise.R;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.router.AppRouter;

import image.ImageLoader;

public class AdvPopView extends BaseDialog implements View.OnClickListener {

    public BaseImageView adImage;
    public BaseImageView closeButton;
    public LinearLayout container;
    public Context context;
    public String targetUrl;

    public AdvPopView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.adv_pop_view);
        setupWindow(true, Gravity.CENTER);
        adImage = (BaseImageView) findViewById(R.id.adv_image);
        closeButton = (BaseImageView) findViewById(R.id.no);
        container = (LinearLayout) findViewById(R.id.container);
        closeButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    /**
     * Call this after construction. Until then targetUrl is null, and a tap on the image passes
     * null to AppRouter.openLinkAuto.
     */
    public void showAd(String imgUrl, String targetUrl) {
        this.targetUrl = targetUrl;
        ImageLoader.load(context, imgUrl, adImage);
    }

    @Override
    public void onClick(View v) {
        // The image has its own click listener and takes its own taps. A tap on any other part of
        // the container closes the dialog, as the close button does.
        if (v == closeButton || v == container) {
            dismiss();
        } else if (v == adImage) {
            AppRouter.openLinkAuto(targetUrl, context);
        }
    }
}
