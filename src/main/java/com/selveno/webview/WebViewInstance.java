package com.selveno.webview;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationManagerCompat;

import app.jsbridge.JsBridgeBase;
import push.PushManager;

/**
 * Shared state of the app's web pages: the application context and the picture a shared page gets
 * when it names none.
 */
public class WebViewInstance {
    private static final WebViewInstance INSTANCE = new WebViewInstance();

    private Context context;
    private Bitmap shareDefaultBitmap;
    private JsBridgeBase jsMethods;

    public static WebViewInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setShareDefaultBitmap(Bitmap bitmap) {
        this.shareDefaultBitmap = bitmap;
    }

    /** The bridge of the web page now open, or null. */
    public JsBridgeBase getJsMethods() {
        return jsMethods;
    }

    public void setJsMethods(JsBridgeBase jsMethods) {
        this.jsMethods = jsMethods;
    }

    private boolean geoBlocked;
    private PushListener pushListener;

    /** The question asked before a page may read the location, naming the app. */
    public String getLocMessage() {
        String app = context == null ? "" : context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        return "\u201c" + app + "\u201d想要使用您的位置信息，是否允许？";
    }

    /** Whether pages must ask before every location use, even with the permission granted. */
    public boolean isGeoBlocked() {
        return geoBlocked;
    }

    public void setGeoBlocked(boolean geoBlocked) {
        this.geoBlocked = geoBlocked;
    }

    /** Whether the app may show notifications and push messages are switched on. */
    public boolean isPushEnabled() {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()
                && PushManager.getInstance().isEnabled(context);
    }

    /** Told when a page switches push messages; null when nobody listens. */
    public PushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    /** Hears a page switch push messages on or off. */
    public interface PushListener {
        void onPushChanged(boolean enabled);
    }
}
