package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selveno.bdconnector.entity.User;

/**
 * The login tokens, kept in SharedPreferences. A stored access token means the user is logged in.
 */
public final class UserStore {

    private static final String FILE = "user_store";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    private static Context appContext;

    private UserStore() {
    }

    /** Keeps the application context, through which the store is read when no screen is at hand. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The access token, "" when logged out. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /** The stored user's id, "" when no user is stored. */
    public static String getUserId(Context context) {
        User user = UserSave.getUser(context);
        return user == null || user.getId() == null ? "" : user.getId();
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static void saveToken(String token, String refreshToken, Context context) {
        prefs(context).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .apply();
    }

    /** Removes the tokens, which logs the user out. */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
