/*
 * Turns push payloads into system notifications and opens URLs from them. dispatchPush picks one
 * handler from the keys of the payload map; the plain-message fallback goes through
 * showNotification, which builds a notification whose tap opens OnlineNotifyActivity and whose
 * dismissal is broadcast to NotificationClickReceiver. openUrl routes a link either inside the
 * running app or by launching MainActivity.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.TaskStackBuilder;

import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;
import com.selveno.grid.entity.RtcPushMessageEnd;
import com.selveno.grid.entity.RtcPushMessageStart;
import com.obrovel.app.MainActivity;
import com.obrovel.app.MyApplication;
import com.obrovel.app.entity.Message;
import com.obrovel.app.umeng.NotificationClickReceiver;
import com.obrovel.app.umeng.OnlineNotifyActivity;
import com.obrovel.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import app.router.AppRouter;
import lifecycle.ActivityStackManager;
import notification.ConferenceNotifier;
import notification.NotificationBuilders;
import meeting.MeetingNotifier;
import rtc.RtcNotifier;
import json.GsonHolder;

public abstract class NotificationHelper {

    /**
     * When the app has no running activities the URL is passed as the "url" extra to MainActivity;
     * FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an activity.
     */
    public static void openUrl(Context context, String url) {
        if (ActivityStackManager.getInstance().isAppRunning()) {
            AppRouter.openLinkAuto(url, context);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    /**
     * 处理消息
     *
     * @param context Context
     * @param data    Data
     */
    public static void dispatchPush(Context context, Map data) {
        // Keys are tested in a fixed order and the first match wins: videoMeetingId, meetingsId,
        // liveMsgType, roomId, then the plain message. A payload holding both liveMsgType and
        // roomId is therefore shown as an end notice.
        if (data.containsKey("videoMeetingId")) {
            MeetingNotifyMessage message = new MeetingNotifyMessage();
            message.setTitle((String) data.get("title"));
            message.setContent((String) data.get("content"));
            message.setPhoto((String) data.get("photo"));
            message.setRealName((String) data.get("realName"));
            message.setUserName((String) data.get("userName"));
            message.setUserPhoto((String) data.get("userPhoto"));
            message.setVideoMeetingId((String) data.get("videoMeetingId"));

            MeetingNotifier.show(context, message);
            return;
        }

        if (data.containsKey("meetingsId")) {
            ConferenceNotifyMessage message = new ConferenceNotifyMessage();
            message.setId((String) data.get("meetingsId"));
            message.setContent((String) data.get("text"));
            message.setTitle((String) data.get("title"));

            ConferenceNotifier.showNotification(context, message);
            return;
        }

        if (data.containsKey("liveMsgType")) {
            // The content is set from the "text" entry.
            String json = GsonHolder.getInstance().getGson().toJson(data);
            RtcPushMessageEnd message = GsonHolder.getInstance().getGson().fromJson(json, RtcPushMessageEnd.class);
            message.setContent((String) data.get("text"));

            RtcNotifier.showEnd(context, message);
            return;
        }

        if (data.containsKey("roomId")) {
            String json = GsonHolder.getInstance().getGson().toJson(data);
            RtcPushMessageStart message = GsonHolder.getInstance().getGson().fromJson(json, RtcPushMessageStart.class);
            message.setContent((String) data.get("text"));

            RtcNotifier.showStart(context, message);
            return;
        }

        // Plain fallback: url, title and text are read as strings; without a "photo" key the photo
        // stays null and the launcher icon is used.
        Message message = new Message();
        message.setUrl((String) data.get("url"));
        if (data.containsKey("photo")) {
            message.setPhoto((String) data.get("photo"));
        }
        message.setTitle((String) data.get("title"));
        message.setText((String) data.get("text"));

        showNotification(context, message);
    }

    /**
     * 发通知
     *
     * @param context Context
     * @param message Message
     */
    public static void showNotification(Context context, Message message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Seconds since the epoch serve as both notification id and request code, so two
        // notifications posted in the same second share an id and the later one replaces the
        // earlier.
        int notificationid = (int) (System.currentTimeMillis() / 1000);

        Bitmap icon;//通知的icon
        // A null photo uses the launcher icon directly; otherwise the image is fetched
        // synchronously from the URL on the calling thread.
        if (message.getPhoto() == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), com.obrovel.app.R.mipmap.ic_launcher);
        } else {
            try {
                URL imageUrl = new URL(message.getPhoto());

                try (InputStream in = imageUrl.openStream()) {
                    Bitmap tem = BitmapFactory.decodeStream(in);
                    // An undecodable stream becomes an IOException so it falls into the same
                    // launcher-icon fallback as a failed download.
                    if (tem == null) {
                        throw new IOException("Image could not be decoded");
                    }
                    // The large icon is always 150 by 150 pixels, whatever the source size.
                    icon = Bitmap.createScaledBitmap(tem, 150, 150, true);
                    // The full-size bitmap is freed once a separate scaled copy exists.
                    if (icon != tem) {
                        tem.recycle();
                    }
                }
            } catch (IOException e) {
                icon = BitmapFactory.decodeResource(context.getResources(), com.obrovel.app.R.mipmap.ic_launcher);
            }
        }

        Intent intent = new Intent(context, OnlineNotifyActivity.class);
        intent.putExtra("url", message.getUrl());
        intent.putExtra("remoteid", notificationid);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the activity's declared parent stack, so pressing back from the opened page goes to
        // its parent rather than leaving the app.
        stackBuilder.addNextIntentWithParentStack(intent);

        // Using the notification id as request code keeps each notification's PendingIntent
        // separate; FLAG_UPDATE_CURRENT only refreshes extras when codes collide.
        PendingIntent onPendingIntent = stackBuilder.getPendingIntent(notificationid,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intent1 = new Intent(context, NotificationClickReceiver.class);
        // Both intents carry the same "remoteid", letting the receiver and the activity identify
        // which notification was dismissed or tapped.
        intent1.setAction("notification_cancelled");
        intent1.putExtra("remoteid", notificationid);

        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(context, notificationid, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From Android 8.0 a notification needs a channel; the channel id is the package name and
        // it is created with high importance on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getResources().getString(R.string.app_name) + "通知";

            String channelId = MyApplication.appPackageName;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = NotificationBuilders.create(context, channelId);

            builder.setSmallIcon(com.obrovel.app.R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    //设置大 Icon 图标
                    .setLargeIcon(icon)
                    //设置 Content 内容
                    .setContentText(message.getText())
                    .setAutoCancel(true)
                    .setContentIntent(onPendingIntent)
                    .setDeleteIntent(pendingIntentCancel)
                    .setChannelId(channelId)
                    //设置标题
                    .setContentTitle(message.getTitle());

            //创建通知
            notificationManager.notify(notificationid, builder.build());
        } else {
            //初始化Notification构建器
            Notification.Builder builder = new Notification.Builder(context);

            //构建通知
            builder.setSmallIcon(com.obrovel.app.R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    //设置大 Icon 图标
                    .setLargeIcon(icon)
                    //设置 Content 内容
                    .setContentText(message.getText())
                    .setAutoCancel(true)
                    .setContentIntent(onPendingIntent)
                    .setDeleteIntent(pendingIntentCancel)
                    //设置标题
                    .setContentTitle(message.getTitle());

            //创建通知
            notificationManager.notify(notificationid, builder.build());
        }
    }


}
