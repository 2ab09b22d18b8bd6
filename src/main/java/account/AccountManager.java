package account;

import android.content.Context;

/**
 * The account state of this run: whether the user is logged in (and when that or the signed-in user
 * last changed), the app name, and the keys the sign-in SDKs are configured with.
 */
public class AccountManager {

    private static AccountManager instance;

    private boolean login;

    private long loginChangedTime;

    private String appName;

    private String wxId;

    private String wxSecret;

    private String authKey;

    private String authSecret;

    private String applicationId;

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    /** Sets the login state; a change records its time for isLoginExpired. */
    public void setLogin(boolean login) {
        if (this.login != login) {
            this.login = login;
            loginChangedTime = System.currentTimeMillis();
        }
    }

    /** Records that an edit of the signed-in user was accepted and saved, for isLoginExpired. */
    public void setUserChanged() {
        loginChangedTime = System.currentTimeMillis();
    }

    /**
     * True when the login state or the signed-in user changed after time (ms), i.e. what was loaded
     * at time is out of date.
     */
    public boolean isLoginExpired(long time) {
        return loginChangedTime > time;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** The WeChat app id and secret. */
    public void setAppKeys(String wxId, String wxSecret) {
        this.wxId = wxId;
        this.wxSecret = wxSecret;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWxSecret() {
        return wxSecret;
    }

    /** The key and secret of the one-key sign-in SDK. */
    public void setAuthKeys(String authKey, String authSecret) {
        this.authKey = authKey;
        this.authSecret = authSecret;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
