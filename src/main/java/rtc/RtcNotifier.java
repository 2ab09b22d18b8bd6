/*
 * Builds and posts call notifications for RTC rooms. Both entry points share builder for the
 * common look and post for channel creation and display. The notification id comes from the hash
 * of the room id's string, so a start and an end for the same room share one id, and the later one
 * replaces the earlier in the shade.
 */
package rtc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obrovel.app.R;
import com.obrovel.app.umeng.OnlineNotifyActivity;
import com.selveno.grid.entity.RtcPushMessageEnd;
import com.selveno.grid.entity.RtcPushMessageStart;

import notification.NotificationBuilders;

/**
 * RTC room notices on the ring channel. A started room rings with a notification that joins it
 * ("bdy://meeting?id=<roomId>"); the end of the room replaces that notification with the end
 * notice, which opens nothing.
 */
public final class RtcNotifier {

    private RtcNotifier() {
    }

    public static void showStart(Context context, RtcPushMessageStart message) {
        // For example, room id 42 gives "42".hashCode() = 52*31+50 = 1662. That value is also the
        // PendingIntent request code and the remoteid extra.
        int id = String.valueOf(message.getRoomId()).hashCode();
        Intent intent = new Intent(context, OnlineNotifyActivity.class);
        intent.putExtra("url", "bdy://meeting?id=" + message.getRoomId());
        intent.putExtra("remoteid", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the id as the request code keeps each room's PendingIntent separate.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same room rings again. FLAG_IMMUTABLE
        // states mutability, which Android 12 targets require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        post(context, id, builder(context, message.getTitle(), message.getContent())
                .setCategory(Notification.CATEGORY_CALL)
                .setContentIntent(pendingIntent));
    }

    public static void showEnd(Context context, RtcPushMessageEnd message) {
        post(context, String.valueOf(message.getRoomId()).hashCode(),
                builder(context, message.getTitle(), message.getContent()));
    }

    private static Notification.Builder builder(Context context, String title, String text) {
        // This channel id must match the one post creates, or on Android 8 and later the
        // notification goes to a channel that does not exist.
        return NotificationBuilders.create(context, context.getPackageName() + ".ring")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
    }

    private static void post(Context context, int id, Notification.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on every post is allowed: re-creating an existing id does not reset
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(context.getPackageName() + ".ring",
                    context.getString(R.string.app_name) + "通话", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(id, builder.build());
    }
}
