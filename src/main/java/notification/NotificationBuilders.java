package notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Makes notification builders bound to a channel where the system has channels (API 26+).
 */
public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    public static Notification.Builder create(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }
}
