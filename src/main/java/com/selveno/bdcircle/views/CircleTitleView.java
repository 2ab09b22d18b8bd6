/*
 * Title bar for a circle screen with a back button, a title and a publish button. Back taps go to
 * an optional OnBackClickListener. Publish taps open a chooser dialog whose photo, video and text
 * entries each start SendActivity for the stored circle id, each with a different mode number. The
 * dialog is built on first use and kept for later taps.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.SendActivity;

import account.AccountManager;
import circle.CircleConfig;
import app.router.AppRouter;
import toast.ToastUtil;

public class CircleTitleView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public ImageView backButton, publishButton;
    public TextView titleView;

    public String circleId;

    public OnBackClickListener listener;

    public DialogChoosePhoto photoDialog = null;

    public CircleTitleView(Context context) {
        this(context, null);
    }

    public CircleTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here, so inflation and click wiring run once whichever
     * constructor the inflater calls.
     */
    public CircleTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        // Inflates with this view as the parent, so the layout's children become direct children
        // of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_circle_title, this);
        backButton = findViewById(R.id.circle_back);
        titleView = findViewById(R.id.circle_title);
        publishButton = findViewById(R.id.circle_pub);
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

    }

    public void applyWhiteStyle(){
        titleView.setTextColor(Color.WHITE);
        publishButton.setImageResource(R.mipmap.camera_btn_bai);
    }

    public void hideBackButton(){
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        backButton.setVisibility(INVISIBLE);
    }

    public void showPublishDialog(){
        // Login is demanded only when both checks fail. With the circle config enabled, users who
        // are not logged in still reach the dialog.
        if (!CircleConfig.getInstance().isEnabled() && !AccountManager.getInstance(context).isLogin()) {
            ToastUtil.show("请先登录");
            AppRouter.toLogin(context);
        } else {
            if (photoDialog == null) {
                photoDialog = new DialogChoosePhoto(context) {
                    @Override
                    public void onPhotoClick() {
                        // circleId is read when the option is tapped, so a setId call made after
                        // the dialog was built still takes effect.
                        SendActivity.start(CircleTitleView.this.context, circleId, 3);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onVideoClick() {
                        SendActivity.start(CircleTitleView.this.context, circleId, 6);
                    }

                    @Override
                    public void onTextClick() {

                        SendActivity.start(CircleTitleView.this.context, circleId, 0);
                    }
                };
            } else
                photoDialog.refresh();
            if (!photoDialog.isShowing())
                photoDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            if (listener != null)
                listener.onBackClick();
        } else if (v == publishButton){
            showPublishDialog();
        }
    }

    /**
     * Takes a String, so it overloads View.setId(int) and leaves the view's own integer id
     * unchanged.
     */
    public void setId(String circleId) {
        this.circleId = circleId;
    }

    public void setListener(OnBackClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public interface OnBackClickListener{
        void onBackClick();
    }
}
