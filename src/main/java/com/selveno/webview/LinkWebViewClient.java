package com.selveno.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selveno.webview.activity.BaseLinkActivity;

import app.router.AppRouter;

/**
 * The web client of the link screens: http(s) addresses load in the view, tel: addresses go to
 * the page's bridge as calls, and other schemes open through the app's router. When a link screen
 * was given no title, the page's own title becomes the screen's (a fragment's host shows none). A failed main page is reported
 * with its error code when loading ends (0 when it loaded).
 */
public class LinkWebViewClient extends WebViewClient {

    /** Hears the page's loading. */
    public interface Callbacks {
        void onPageFinished();

        void onLoadError(int errorCode);

        void onCalling(String url);

        void onOperationChanged(boolean hasOperation);
    }

    private final Activity activity;
    private String title;
    private int error;
    private Callbacks callbacks;

    public LinkWebViewClient(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Clears (0) or sets the error of the page being loaded. */
    public void setError(int error) {
        this.error = error;
    }

    /** A fixed title for the screen; null lets the page's own title show. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Shows the fixed title on the screen, or the page's own title when no fixed title is set. */
    public void setViewTitle(WebView view) {
        if (!(activity instanceof BaseLinkActivity)) {
            return;
        }
        BaseLinkActivity link = (BaseLinkActivity) activity;
        if (!TextUtils.isEmpty(title)) {
            link.setPageTitle(title);
        } else if (view != null && !TextUtils.isEmpty(view.getTitle())) {
            link.setPageTitle(view.getTitle());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String url = uri.toString();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        if (scheme.equals("http") || scheme.equals("https")) {
            return false;
        }
        if (scheme.equals("tel")) {
            if (callbacks != null) {
                callbacks.onCalling(url);
            }
            return true;
        }
        AppRouter.openLinkAuto(url, activity);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        error = 0;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError resourceError) {
        super.onReceivedError(view, request, resourceError);
        if (request.isForMainFrame()) {
            error = resourceError.getErrorCode();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setViewTitle(view);
        if (callbacks != null) {
            callbacks.onLoadError(error);
            callbacks.onPageFinished();
        }
    }
}
