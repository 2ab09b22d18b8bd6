/*
 * Stores a single flag in private preferences so the follow guide shows once per app data.
 */
package follow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import toast.ToastUtil;

/** After the user's first follow, tells once where followed items are found. */
public class FollowStatusHelper {
    private static final String PREFS = "follow_status";
    private static final String KEY_SHOWN = "guideShown";

    public static void showFollowGuide(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set, later follows show nothing.
        if (prefs.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        // The flag is saved before the toast, so the guide counts as shown even if the toast never
        // appears.
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        ToastUtil.show("关注成功，可在“我的-关注”中查看");
    }
}
