/*
 * Target of a notification's content tap: it opens the carried url, cancels that notification and
 * finishes at once. When the app already has activities, it routes a non-empty url in place.
 * Otherwise it starts MainActivity and passes the url, which may be null, as an extra.
 */
package com.obrovel.app.umeng;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.obrovel.app.MainActivity;
import com.obrovel.app.R;

import lifecycle.ActivityStackManager;

import app.router.AppRouter;

public class OnlineNotifyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent currentIntent = getIntent();
        String url = currentIntent.getStringExtra("url");
        int remoteId = currentIntent.getIntExtra("remoteid", -1);
        // 当通知在应用程序中已经启动，则需要新窗口打开
        if (ActivityStackManager.getInstance().isAppRunning()) {
            if (!TextUtils.isEmpty(url)) {
                AppRouter.openLinkAuto(url, this);
            }
        } else {
            // 打开默认界面
            Intent newActivityIntent = new Intent(this, MainActivity.class);
            newActivityIntent.putExtra("url", url);
            startActivity(newActivityIntent);
        }
        // 取消当前通知
        if (remoteId != -1) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // remoteid is the id the notification was posted with, so this cancel removes exactly
            // that notification; -1 means no id was given.
            notificationManager.cancel(remoteId);
        }
        // Finishes inside onCreate, so this screen does not stay on the back stack.
        finish();
    }

}
