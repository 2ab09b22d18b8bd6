package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obrovel.app.R;
import com.obrovel.app.umeng.OnlineNotifyActivity;
import com.selveno.bdconference.entity.ConferenceNotifyMessage;

import app.router.AppRouter;

/**
 * Conference notices: a pushed conference is shown as a notification on the app's channel, and
 * opening it opens the conference page through the app's router.
 */
public final class ConferenceNotifier {

    private ConferenceNotifier() {
    }

    /**
     * Posts the notice. A tap goes to OnlineNotifyActivity with the link "bdy://conference?id=",
     * which the router turns into the conference page.
     */
    public static void showNotification(Context context, ConferenceNotifyMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name) + "通知", NotificationManager.IMPORTANCE_HIGH));
        }
        int id = String.valueOf(message.getId()).hashCode();
        Intent intent = new Intent(context, OnlineNotifyActivity.class);
        intent.putExtra("url", "bdy://conference?id=" + message.getId());
        intent.putExtra("remoteid", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, NotificationBuilders.create(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    /** Opens the conference the notice names. */
    public static void handleClick(Context context, ConferenceNotifyMessage message) {
        AppRouter.openConference(context, message.getId());
    }
}
