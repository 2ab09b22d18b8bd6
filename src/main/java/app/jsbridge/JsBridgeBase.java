package app.jsbridge;

import android.net.Uri;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.MyWebView;

import settings.AppSettingsIntent;

/**
 * Base of the bridges the app's web pages call, made for one page (its screen, web view and, for a
 * page inside a fragment, the fragment): getToken hands the signed-in user's token to the open page
 * (the login screens call it after a login).
 */
public abstract class JsBridgeBase {
    /** The screen of the page. */
    public final BaseActivity activity;

    /** The page's web view. */
    public final MyWebView webView;

    /** The fragment of the page, or null when the page fills a screen. */
    public final BaseFragment fragment;

    public JsBridgeBase(BaseActivity activity, MyWebView webView, BaseFragment fragment) {
        this.activity = activity;
        this.webView = webView;
        this.fragment = fragment;
    }

    /** True while a page asked for the token and has not had it yet. */
    public boolean tokenPending;

    /** Where the video being recorded for the page is written. */
    public Uri recordUri;

    /** Whether the page waits for a login (it reloads when the login page closes). */
    private boolean loginListen;

    /** Whether back goes back in the page's history (true) or closes the screen. */
    private boolean backEnable = true;

    /** Whether a scanned address opens as a link (true) or goes back to the page. */
    private final boolean scanOpen = false;

    public abstract String getToken();

    public boolean isLoginListen() {
        return loginListen;
    }

    public void setLoginListen(boolean loginListen) {
        this.loginListen = loginListen;
    }

    public boolean getBackEnable() {
        return backEnable;
    }

    /** false: back closes the screen instead of going back in the page (the article pages). */
    public void backEnable(boolean backEnable) {
        this.backEnable = backEnable;
    }

    public boolean isScanOpen() {
        return scanOpen;
    }

    /** Asks to grant a refused permission in the app's settings page; message says why. */
    public void showSettings(String message) {
        new MyAlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", v -> AppSettingsIntent.start(activity, fragment))
                .setNegativeButton("取消", v -> {
                })
                .create()
                .show();
    }
}
