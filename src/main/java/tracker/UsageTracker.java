package tracker;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the app's use to umeng analytics: event "app_use", label "open" (type 0) or "close"
 * (any other type).
 */
public class UsageTracker {
    public static final String EVENT = "app_use";

    private static UsageTracker instance;

    private final Context context;

    private UsageTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UsageTracker getInstance(Context context) {
        if (instance == null) {
            instance = new UsageTracker(context);
        }
        return instance;
    }

    public void report(int type) {
        MobclickAgent.onEvent(context, EVENT, type == 0 ? "open" : "close");
    }
}
