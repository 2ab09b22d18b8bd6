/*
 * Handles broadcasts from notification actions. A notification_clicked action opens its url, in
 * place when the app is running or through MainActivity otherwise. Any action cancels the
 * notification whose remoteid it carries. In this document, the service sends it only the
 * notification_cancelled delete action.
 */
package com.obrovel.app.umeng;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrovel.app.MainActivity;

import lifecycle.ActivityStackManager;

import app.router.AppRouter;

/**
 * 用于监听用户选择通知后的操作
 * 1. 跳转至指定页面
 * 2. 移除被关闭的通知
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("notification_clicked")) {
            String url = intent.getStringExtra("url");
            // -1 marks a missing id, and no cancel is done in that case.
            int remoteId = intent.getIntExtra("remoteid", -1);
            // 检测app界面是否已经存在，存在则直接跳转
            if (ActivityStackManager.getInstance().isAppRunning()) {
                AppRouter.openLinkAuto(url, context);
            } else {
                // 不存在则切换跳转至主页面
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("url", url);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(i);
            }
            // 取消当前通知
            if (remoteId != -1) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(remoteId);
            }
        } else {
            // 点击关闭时也需要移除通知
            int remoteId = intent.getIntExtra("remoteid", -1);
            // 取消当前通知
            if (remoteId != -1) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(remoteId);
            }
        }
    }
}
