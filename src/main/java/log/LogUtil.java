package log;

import android.util.Log;

/** Writes debug messages to the log under one tag. */
public class LogUtil {
    private static final String TAG = "Obrovel";

    private LogUtil() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
