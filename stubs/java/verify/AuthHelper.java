package verify;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Stands in for the graphic captcha SDK's dialog, which is not served. There is no captcha service
 * here: show() answers at once through onAuthFailed that it is not available, and never hands out a
 * captcha token.
 */
public class AuthHelper {
    /** Hears the captcha's answer: a token for the SMS request, or why there is none. */
    public interface AuthListener {
        void onAuthSuccess(String token);

        void onAuthFailed(String message);
    }

    private final Activity activity;
    private AuthListener listener;

    public AuthHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListeners(AuthListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null && !activity.isFinishing()) {
            listener.onAuthFailed("图形验证码服务不可用");
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void release() {
        listener = null;
    }
}
