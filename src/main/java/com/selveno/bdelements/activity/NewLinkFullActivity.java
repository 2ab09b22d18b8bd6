/*
 * Shows a web link full screen on top of BaseLinkActivity, with start building the launch intent
 * that carries the link under the "url" extra. initData reads the link and title from the intent
 * and cancels a notification when a "remoteid" extra is present. It then closes the screen when
 * there is no link, hands any non-http(s) link to AppRouter and closes, and otherwise sets up the
 * web view and loads the page. initLayout binds the views, the inset callbacks keep the pageOut
 * layout padded around the system bars and keyboard, and the link and title are kept across saved
 * instance state.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.router.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import statusbar.StatusBarUtil;

public class NewLinkFullActivity extends BaseLinkActivity {

    /**
     * The extra key "url" is the one initData reads. A flag of 0 or less adds no extra intent
     * flags.
     */
    public static void start(Context context, int flag,String link){
        Intent intent = new Intent(context, NewLinkFullActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flag>0) {
            intent.addFlags(flag);
        }
        intent.putExtra("url",link);
        context.startActivity(intent);


    }
    @Override
    public void initData() {
        super.initData();
        if (getIntent()!=null){
            homeUrl = getIntent().getStringExtra("url");
            pageTitle = getIntent().getStringExtra("title");
        }

        // -1 is the default for "no notification to clear"; any other id, for example 7, cancels
        // notification 7 when the page opens.
        int remoteid = getIntent().getIntExtra("remoteid", -1);
        if (remoteid!=-1){
            NotificationManager systemService = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            systemService.cancel(remoteid);
        }
        // With no link there is nothing to display, so the screen closes, and the return keeps the
        // web view from being set up.
        if (homeUrl==null){
            finish();
            return;
        }
        if (homeUrl!=null&&!homeUrl.startsWith("http://")
                &&!homeUrl.startsWith("https://")){
            //本地工作
            AppRouter.openLinkAuto(homeUrl, this);
            finish();
            return;
        }
        // The web view is set up before the first load of homeUrl.
        setupWebView();
        loadHomeUrl(false);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_new_link_full);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView = findViewById(R.id.web);
        loadingView = findViewById(R.id.loading);
        netErrView = findViewById(R.id.net_err);
        pageOut = findViewById(R.id.page_out);
    }

    /**
     * Outer layout whose padding follows the system bars and keyboard.
     */
    public RelativeLayout pageOut;

    @Override
    public void onUnfolded() {
        // Unfolded devices are held in portrait, and folded ones (onFolded) rotate freely with the
        // sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insets) {
        super.onInsetsChanged(insets);
        //处理键盘
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets allBar = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // The bottom padding is the keyboard height minus the bottom bar, floored at zero: with a
        // top bar of 80, a bottom bar of 48 and a keyboard of 900 it is 852, and with the keyboard
        // hidden it is max(-48, 0) = 0.
        pageOut.setPadding(0,allBar.top,0,Math.max(ime.bottom - allBar.bottom, 0));
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onAppNotAllowed() {
        // The dialog cannot be cancelled, so the button is the only way out, and it closes the
        // whole screen.
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
    }
    @Override
    public void showSystemUi() {
        super.showSystemUi();
        // Re-applies the transparent status bar after the base class shows the system UI.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys must match those written in onSaveInstanceState.
        homeUrl = savedInstanceState.getString("url");
        pageTitle = savedInstanceState.getString("pageTitle");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url",homeUrl);
        outState.putString("pageTitle",pageTitle);
    }

    @Override
    public void onTopInset(int top) {
        // This resets the bottom padding to 0, dropping any keyboard padding set in onInsetsChanged.
        pageOut.setPadding(0, top, 0, 0);
    }
}
