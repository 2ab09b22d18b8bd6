/*
 * Shows a web page full screen, with no title bar or buttons, on the same link-activity base as
 * the titled variant. handleIntent takes homeUrl from a view link's url query parameter or from
 * extras. It finishes when the URL is missing and sends non-http links to the router before
 * finishing. initViews and onNewIntent load the page only if the activity is still open.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

public class LinkFullActivity extends BaseLinkActivity {
    public RelativeLayout pageOut;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_link_full);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView = findViewById(R.id.web);
        loadingView = findViewById(R.id.loading);
        netErrView = findViewById(R.id.net_err);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insets) {
        super.onInsetsChanged(insets);
        Insets im = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets st = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        // Only the bottom is padded, by the keyboard height above the navigation bar, clamped at
        // 0. The top gets 0, so the content runs under the status bar.
        pageOut.setPadding(0, 0, 0, Math.max(im.bottom - st.bottom, 0));
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onAppNotAllowed() {
        // Not cancellable; the button calls onCloseClick to finish.
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setPositiveButton("关闭", this::onCloseClick)
                .create()
                .show();
    }

    @Override
    public void initViews() {
        super.initViews();
        handleIntent(getIntent());
        // Stops here when handleIntent has already finished the activity.
        if (isFinishing()) {
            return;
        }

        setupWebView();
        loadHomeUrl(false);
    }

    public final void onCloseClick(View e) {
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
        if (isFinishing()) {
            return;
        }

        loadHomeUrl(false);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    homeUrl = uri.getQueryParameter("url");
                }
            } else {
                homeUrl = intent.getStringExtra("url");
                // Cancels the notification whose id was passed; -1 means none.
                int remoteId = intent.getIntExtra("remoteid", -1);
                if(remoteId != -1) {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(remoteId);
                }
            }
        }

        // There is no early return here, so the next check guards against null itself.
        if (homeUrl == null) {
            finish();
        }
        if(homeUrl != null && !homeUrl.startsWith("http://") && !homeUrl.startsWith("https://")) {
            AppRouter.openLinkAuto(homeUrl, this);
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        homeUrl = savedInstanceState.getString("url");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the URL is saved, since this variant keeps no title.
        outState.putString("url", homeUrl);
    }

    /**
     * flag is added only when positive, and NEW_TASK is added when the context is not an Activity.
     */
    public static void launch(Context context, int flag, String url) {
        Intent intent = new Intent(context, LinkFullActivity.class);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(flag > 0) {
            intent.addFlags(flag);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void launchDefault(Context context, String url) {
        // Launches with no extra flags.
        launch(context, 0, url);
    }

}
