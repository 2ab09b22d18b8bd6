/*
 * Reads a link from the JSON config argument in initArguments, builds the web view and its
 * handlers in initViews, then loads the link in initData. initData therefore relies on both
 * earlier steps having set link and webView. Navigation requests with an http or https scheme stay
 * in the view, and every other scheme is handed to AppRouter instead of being loaded. Every scroll
 * change is reported to the listener given through setListener, when one is set.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.webview.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

import app.router.AppRouter;
import listener.AutoRefresher;

/**
 * A web page as a tab (page type 27): the "link" of its "config" argument (JSON) in a web view;
 * http(s) addresses stay in the view, other schemes open through the app's router. While the
 * page scrolls, the listener hears it (the main screen tucks its floating ad away).
 */
public class LinkFragment extends BaseFragment {
    public MyWebView webView;
    public String link;
    public AutoRefresher listener;

    public static LinkFragment newInstance(Bundle bundle) {
        LinkFragment fragment = new LinkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(AutoRefresher listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_link;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Missing arguments or a missing config string leave link null, so initData loads nothing.
        String config = arguments == null ? null : arguments.getString("config");
        if (config == null) {
            return;
        }
        try {
            // A config that is not a JSON object, or that lacks "link", throws JSONException and
            // leaves link null.
            link = new JSONObject(config).getString("link");
        } catch (JSONException e) {
            link = null;
        }
    }

    @Override
    public void initViews(View view) {
        webView = view.findViewById(R.id.web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null scheme fails both checks instead of throwing, so such a request goes to
                // the router.
                String scheme = request.getUrl().getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    // false lets the web view load the page itself.
                    return false;
                }
                AppRouter.openLinkAuto(request.getUrl().toString(), getContext());
                // true tells WebView the request was handled, so the current page stays.
                return true;
            }
        });
        webView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (listener != null) {
                // Fires on every scroll step, not only when scrolling starts, and always passes
                // true with this fragment.
                listener.onScrollStateChanged(true, this);
            }
        });
    }

    @Override
    public void initData() {
        if (link != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onDestroyView() {
        // webView is null when initViews never ran; destroy releases the web view before the
        // fragment's view goes away.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
