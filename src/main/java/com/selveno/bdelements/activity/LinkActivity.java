/*
 * Hosts a web page with back, close and share buttons on the shared link-activity base. initViews
 * and onNewIntent both run handleIntent, which sets homeUrl from a view link's url query parameter
 * or from extras; they return if the activity is finishing and otherwise load the page. Non-http
 * links are passed to the app router and the screen closes. On live-studio pages the share popup
 * can carry a report entry, which opens a report view and sends a report with the page's domainId.
 * Orientation follows the fold state, and padding follows system bar and keyboard insets.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import callback.ReportCallback;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import report.ReportConfig;

import report.ReportSender;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import format.CountFormatter;

public class LinkActivity extends BaseLinkActivity {
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView shareButton;
    /**
     * Built on the first share and reused afterwards, so its items and report domainId come from
     * homeUrl at that moment.
     */
    public SharePopupWindow sharePopup;
    /**
     * Created on the first report request and reused, together with the listener attached then.
     */
    public ReportView reportView;
    public RelativeLayout pageOut;
    public ReportSender reportSender;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_link);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // These fields belong to the base class and are filled here before initViews uses them.
        webView = findViewById(R.id.web);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);
        closeButton = findViewById(R.id.close_btn);
        shareButton = findViewById(R.id.share_btn);

        loadingView = findViewById(R.id.loading);
        netErrView = findViewById(R.id.net_err);

        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        // Unfolded locks the screen to portrait; folded lets the sensor choose any orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insets) {
        super.onInsetsChanged(insets);
        Insets im = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets st = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        // Top padding clears the status bar. Bottom padding is the part of the keyboard above the
        // navigation bar: a keyboard of 900 with a bar of 120 gives 780, and with no keyboard 0
        // minus 120 is clamped to 0.
        pageOut.setPadding(0, st.top, 0, Math.max(im.bottom - st.bottom, 0));
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onAppNotAllowed() {
        // The dialog cannot be cancelled, so the only way out is the button, which finishes the
        // activity.
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showSystemUi() {
        super.showSystemUi();
        // Reapplied after the base class shows the system UI so that the status bar stays
        // transparent.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
    }

    @Override
    public void initViews() {
        super.initViews();
        handleIntent(getIntent());
        // handleIntent finishes on a missing or non-http URL; returning here skips wiring the
        // buttons and loading the page.
        if (isFinishing()) {
            return;
        }
        backButton.setOnClickListener(this::onBackClick);
        closeButton.setOnClickListener(this::onCloseClick);
        shareButton.setOnClickListener(this::onShareClick);

        setupWebView();
        loadHomeUrl(false);
    }

    private void onBackClick(View v) {
        handleBackPress();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onShareClick(View v) {
        showSharePopup();
    }

    public final void onShareItemClick(String domainId, int type, boolean isCancelled) {
        // Type 9 is the report item added in showSharePopup, and type 4 reloads the page; other
        // types are not handled here.
        switch (type) {
            case 4:
                webView.reload();
                break;
            case 9:
                showReportDialog(domainId);
                break;
        }
    }

    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, true, false);
            String domainId = null;
            // The report item appears only for live-studio pages while reporting is enabled, and
            // domainId is read from their query string; for other pages it stays null.
            if (homeUrl.contains("/Livestudio/index2.html")) {
                domainId = CountFormatter.getQueryParam(homeUrl, "domainId");
                if (ReportConfig.getInstance().isEnabled()) {
                    sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
                }
            }
            String reportDomainId = domainId;
            // Copied into an effectively final local so that the lambda can capture it.
            sharePopup.setItemClickListener((type, isCancelled) -> onShareItemClick(reportDomainId, type, isCancelled));
        }

        // Refreshes the title from the page first, so each showing uses the current page title,
        // share URL, description and picture.
        webViewClient.setViewTitle(webView);

        String url = getShareUrl();
        sharePopup.setShareData(pageTitle, url, shareDescribe, sharePic);
        sharePopup.showAt(getWindow());
    }

    public final void showReportDialog(String domainId) {
        // The view and its listener are built on the first call, so later calls keep the domainId
        // captured then.
        if (reportView == null) {
            reportView = new ReportView(this);
            reportView.setListener(reportType -> reportAndHide(domainId, reportType));
        }
        reportView.show();
    }

    public final void reportAndHide(String domainId, ReportType rt) {
        sendReport(rt, domainId);
        reportView.hide();
    }

    /**
     * Classify, type and del are fixed values. Category and its text come from the chosen report
     * type, and tableId carries the page's domainId.
     */
    public final void sendReport(ReportType rt, String domainId) {
        SendReportParam sr = new SendReportParam();
        sr.setClassify(3);
        sr.setType("1663225440690");
        sr.setCategory(rt.getCode());
        sr.setCategoryText(rt.getName());
        sr.setTableId(domainId);
        sr.setDel(0);
        // One sender is created and reused; errors show the message it reports.
        if(reportSender == null) {
            reportSender = new ReportSender(this, new ReportCallback() {
                @Override
                public void error(int errCode, String errMsg) {
                    ToastUtil.show(errMsg);
                }

                @Override
                public void finish() {

                }

                @Override
                public void onSuccess() {
                    ToastUtil.show("举报成功");
                }
            });
        }
        reportSender.send(sr);
    }

    @Override
    public void onLoadHook() {
        // Posted with runOnUiThread so the share button is hidden on the main thread, whichever
        // thread runs the hook.
        runOnUiThread(this::hideShareButton);
    }

    public final void hideShareButton() {
        shareButton.setVisibility(View.GONE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent replaces homeUrl and reloads the page, or finishes the activity when the
        // URL is unusable.
        handleIntent(intent);
        if (isFinishing()) {
            return;
        }

        loadHomeUrl(false);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A view intent carries the target in its url query parameter. Without data, homeUrl
            // keeps its previous value, and pageTitle is not touched on this path.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    homeUrl = uri.getQueryParameter("url");
                }
            } else {
                homeUrl = intent.getStringExtra("url");
                pageTitle = intent.getStringExtra("title");
                // remoteid identifies a notification to dismiss; -1 means none was passed.
                int remoteId = intent.getIntExtra("remoteid", -1);
                if(remoteId != -1) {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(remoteId);
                }
            }
        }

        if (homeUrl == null) {
            finish();
            return;
        }
        // Non-http(s) schemes go to the router and this activity finishes, though the hide-close
        // check below still runs.
        if(!homeUrl.startsWith("http://") && !homeUrl.startsWith("https://")) {
            AppRouter.openLinkAuto(homeUrl, this);
            finish();
        }

        // Hides the close button when homeUrl contains any configured substring, stopping at the
        // first match.
        for(String url: ElementConfig.getInstance().getHideCloseUrls()) {
            if(homeUrl.contains(url)) {
                closeButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads back the keys written by onSaveInstanceState, which match the intent extra names.
        homeUrl = savedInstanceState.getString("url");
        pageTitle = savedInstanceState.getString("title");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("url", homeUrl);
        outState.putString("title", pageTitle);
    }

    @Override
    public void onTopInset(int i) {
        pageOut.setPadding(0, i, 0, 0);
    }

    /**
     * flag is added only when positive. title is put only when non-null, so otherwise handleIntent
     * reads null for it.
     */
    public static void launch(Context context, int flag, String url, String title) {
        Intent intent = new Intent(context, LinkActivity.class);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(flag > 0) {
            intent.addFlags(flag);
        }
        intent.putExtra("url", url);
        if(title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    /**
     * Same as launch but always adds FLAG_ACTIVITY_NEW_TASK, even from an Activity context.
     */
    public static void launchInNewTask(Context context, int flag, String url, String title) {
        Intent intent = new Intent(context, LinkActivity.class);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(flag > 0) {
            intent.addFlags(flag);
        }
        intent.putExtra("url", url);
        if(title != null) {
            intent.putExtra("title", title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
