/*
 * Receives Umeng push messages and turns each into a notification. onMessage parses the JSON in
 * the body extra and dispatches by the key its extra object holds. Meeting, conference and live
 * start or end messages go to their own notifiers; any other message becomes a Message passed to
 * showNotification. showNotification fetches and shrinks the photo for the large icon. It then
 * posts a notification whose tap opens OnlineNotifyActivity and whose dismissal reaches
 * NotificationClickReceiver, both carrying the same remoteid so either can cancel it.
 */
package com.obrovel.app.umeng;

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
import com.obrovel.app.MyApplication;
import com.obrovel.app.entity.Message;
import com.umeng.message.UmengMessageService;
import com.obrovel.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import notification.ConferenceNotifier;
import notification.NotificationBuilders;

import rtc.RtcNotifier;

import meeting.MeetingNotifier;

import json.GsonHolder;

public class UmengNotificationService extends UmengMessageService {

    public void showNotification(Context context, Message msg) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Seconds since the epoch serve as the notification id, the request codes and the extra.
        // Messages that arrive in the same second therefore replace each other's notification and
        // pending intents.
        int remoteId = (int) (System.currentTimeMillis() / 1000);
        int height = 150;
        int width = 150;
        Bitmap bitmap;
        // A null photo uses the bundled icon; otherwise the photo is read from its URL on the
        // calling thread.
        if (msg.getPhoto() == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wxmini);
        } else {
            try {
                URL url = new URL(msg.getPhoto());
                Bitmap originBitmap;
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream in = url.openStream()) {
                    originBitmap = BitmapFactory.decodeStream(in);
                }
                if (originBitmap == null) {
                    // 无法解码时使用默认图标
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wxmini);
                } else {
                    // Scales to a fixed 150x150 for the large icon, so a non-square photo loses
                    // its aspect ratio.
                    bitmap = Bitmap.createScaledBitmap(originBitmap, width, height, true);
                    // 尺寸相同时返回的是同一个对象，不能回收
                    if (bitmap != originBitmap) {
                        originBitmap.recycle();
                    }
                }
            } catch (IOException e) {
                // Bad URLs and network failures also fall back to the bundled icon, since
                // MalformedURLException is an IOException.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wxmini);
            }
        }
        // The tap opens OnlineNotifyActivity with the url and the id it needs to route the link
        // and cancel the notification.
        Intent intent = new Intent(this, OnlineNotifyActivity.class);
        intent.putExtra("url", msg.getUrl());
        intent.putExtra("remoteid", remoteId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Any declared parent activities are placed under it in the stack.
        stackBuilder.addNextIntentWithParentStack(intent);
        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent with the same request code;
        // FLAG_IMMUTABLE stops the receiving side from altering it.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(remoteId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 监听通知栏中被用户关闭操作
        Intent cancelIntent = new Intent(this, NotificationClickReceiver.class);
        // This action differs from notification_clicked, so the receiver only cancels the
        // notification.
        cancelIntent.setAction("notification_cancelled");
        cancelIntent.putExtra("remoteid", remoteId);
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context, remoteId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Android O and later require a channel. Creating one with an existing id only updates its
        // name and description, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getResources().getString(R.string.app_name) + "通知";
            // The channel id is the app's package name, so all of these notifications share one
            // channel.
            String channelId = MyApplication.appPackageName;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setShowBadge(true);
            mManager.createNotificationChannel(channel);
            Notification.Builder builder = NotificationBuilders.create(context, channelId);
            builder.setSmallIcon(R.drawable.wxmini)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(bitmap)
                    .setContentText(msg.getText())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingIntentClose)
                    .setChannelId(channelId)
                    .setContentTitle(msg.getTitle());
            mManager.notify(remoteId, builder.build());
        } else {
            // Before O, the builder takes no channel; the other fields are set the same way.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.wxmini)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(bitmap)
                    .setContentText(msg.getText())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingIntentClose)
                    .setContentTitle(msg.getTitle());
            mManager.notify(remoteId, builder.build());
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // The JSON message arrives as the body extra; a malformed string throws JSONException and
        // no notification is shown.
        String message = intent.getStringExtra("body");
        try {
            JSONObject pushMsg = new JSONObject(message);
            JSONObject msgBody = pushMsg.getJSONObject("body");
            String url = null;
            // Keys are tried in the order videoMeetingId, meetingsId, liveMsgType, roomId. The
            // first match returns without posting a generic notification.
            if (pushMsg.has("extra")) {
                JSONObject extra = pushMsg.getJSONObject("extra");
                // 检测是否视频会议通知
                if (extra.has("videoMeetingId")) {
                    Message msg = GsonHolder.getInstance().getGson().fromJson(msgBody.toString(), Message.class);
                    MeetingNotifyMessage stepMsg = new MeetingNotifyMessage();
                    stepMsg.setTitle(msg.getTitle());
                    stepMsg.setContent(msg.getContent());
                    stepMsg.setPhoto(msg.getPhoto());
                    stepMsg.setRealName(extra.getString("realName"));
                    stepMsg.setUserName(extra.getString("userName"));
                    stepMsg.setUserPhoto(extra.getString("userPhoto"));
                    stepMsg.setVideoMeetingId(extra.getString("videoMeetingId"));
                    MeetingNotifier.show(context, stepMsg);
                    return;
                } else if (extra.has("meetingsId")) {
                    ConferenceNotifyMessage msg = new ConferenceNotifyMessage();
                    msg.setId(extra.getString("meetingsId"));
                    msg.setContent(msgBody.getString("text"));
                    msg.setTitle(msgBody.getString("title"));
                    ConferenceNotifier.showNotification(context, msg);
                    return;
                } else if (extra.has("liveMsgType")) {
                    // Live messages map the whole extra object, then take title and content from
                    // the body.
                    RtcPushMessageEnd msg = GsonHolder.getInstance().getGson().fromJson(extra.toString(), RtcPushMessageEnd.class);
                    msg.setTitle(msgBody.getString("title"));
                    msg.setContent(msgBody.getString("text"));
                    RtcNotifier.showEnd(context, msg);
                    return;
                } else if (extra.has("roomId")) {
                    RtcPushMessageStart msg = GsonHolder.getInstance().getGson().fromJson(extra.toString(), RtcPushMessageStart.class);
                    msg.setTitle(msgBody.getString("title"));
                    msg.setContent(msgBody.getString("text"));
                    RtcNotifier.showStart(context, msg);
                    return;
                } else {
                    Message msg = GsonHolder.getInstance().getGson().fromJson(msgBody.toString(), Message.class);
                    // A generic message with an extra requires a url key, and a photo in extra
                    // overrides any photo mapped from the body.
                    url = extra.getString("url");
                    msg.setUrl(url);
                    if (extra.has("photo")) {
                        msg.setPhoto(extra.getString("photo"));
                    }
                    showNotification(context, msg);
                }
            } else {
                // Without an extra, the message keeps whatever url and photo the body itself maps
                // to.
                Message msg = GsonHolder.getInstance().getGson().fromJson(msgBody.toString(), Message.class);
                showNotification(context, msg);
            }
        } catch (JSONException e) {
            // Parse errors are only printed; no notification is posted.
            e.printStackTrace();
        }
    }
}
