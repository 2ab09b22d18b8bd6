package device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's consent to the privacy policy and user agreement, kept in SharedPreferences so it holds
 * across starts.
 */
public final class PrivacyAgreement {

    private static final String FILE = "privacy_agreement";
    private static final String KEY_AGREED = "agreed";

    private PrivacyAgreement() {
    }

    /** Records that the user agreed. */
    public static void setAgree(Context context) {
        prefs(context).edit().putBoolean(KEY_AGREED, true).apply();
    }

    public static boolean isAgreed(Context context) {
        return prefs(context).getBoolean(KEY_AGREED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
