package meeting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obrovel.app.R;
import com.obrovel.app.umeng.OnlineNotifyActivity;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;

import notification.NotificationBuilders;

/**
 * Video meeting invitations: shown as a call notification on the app's ring channel; opening it
 * joins the meeting through the router link "bdy://meeting?id=".
 */
public final class MeetingNotifier {

    private MeetingNotifier() {
    }

    public static void show(Context context, MeetingNotifyMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getPackageName() + ".ring";
        // Notification channels exist only from Android O. Repeating the call for an existing
        // channel id leaves the channel's importance as it was first set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name) + "通话", NotificationManager.IMPORTANCE_HIGH));
        }
        // The same meeting id always gives the same id, so a repeated invitation replaces the
        // earlier notification and its PendingIntent. Two different meetings can still share an id
        // when their strings have the same hash.
        int id = String.valueOf(message.getVideoMeetingId()).hashCode();
        Intent intent = new Intent(context, OnlineNotifyActivity.class);
        intent.putExtra("url", "bdy://meeting?id=" + message.getVideoMeetingId());
        intent.putExtra("remoteid", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, NotificationBuilders.create(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSubText(message.getRealName())
                .setCategory(Notification.CATEGORY_CALL)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
