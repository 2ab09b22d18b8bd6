/*
 * Shows a prompt for users who are not signed in, with a button that opens the login screen
 * through AppRouter. Each of the three constructors calls initView, so the layout is inflated
 * however the view is created.
 */
package com.selveno.bdregioncircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregioncircle.R;

import app.router.AppRouter;

/**
 * 未登陆展示的引导页面
 */
public class UnLoginView extends LinearLayout {

    public TextView goLoginButton;

    public UnLoginView(Context context) {
        super(context);
        initView();
    }

    public UnLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public final void initView(){
        // Passing true attaches the inflated layout's children directly to this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_unlogin,this,true);

        // Can only be found after the inflate above, because the button lives in view_unlogin.
        goLoginButton = findViewById(R.id.go_login);
        goLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.toLogin(getContext());
            }
        });
    }
}
