package redpack;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per user and red packet, how long (ms) the user has stayed in the live room since taking
 * part, so the stay counts across visits until the packet is claimed.
 */
public final class RedPackManager {
    private static final String PREFS = "red_pack";

    private RedPackManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String packId, String userId) {
        return packId + ":" + userId;
    }

    /** The stay recorded so far (ms), 0 when none. */
    public static long getDuration(Context context, String packId, String userId) {
        return prefs(context).getLong(key(packId, userId), 0L);
    }

    public static void saveDuration(Context context, String packId, long total, String userId) {
        prefs(context).edit().putLong(key(packId, userId), total).apply();
    }

    /** The packet was claimed: its recorded stays are no longer needed. */
    public static void onClaimed(Context context, String packId) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(packId + ":")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
