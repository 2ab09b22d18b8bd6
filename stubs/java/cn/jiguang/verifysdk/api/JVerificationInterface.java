package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * Stands in for the JiGuang one-key login SDK, which is not served. No carrier one-key service is
 * reachable here: the SDK never reports itself ready, init answers 8004 and loginAuth answers 6001
 * ("not available"); it never hands out a login token.
 */
public final class JVerificationInterface {
    private JVerificationInterface() {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(8004, "一键登录服务不可用");
        }
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void loginAuth(Context context, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(6001, "一键登录服务不可用", null);
        }
    }

    public static void dismissLoginAuthActivity() {
    }
}
