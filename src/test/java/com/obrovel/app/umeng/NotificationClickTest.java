/*
 * Checks taps and dismissals of push notifications: the tap activities forward to the main screen
 * with the link or a default tab and then finish, and the notification whose id travels in the
 * remoteid extra is removed. Each test posts a notification under a chosen id first, then counts
 * active notifications through the NotificationManager shadow.
 */
package com.obrovel.app.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.obrovel.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.umeng.", "com.taobao."})
public class NotificationClickTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void post(int id) {
        // Posts under the given id on channel c; only the id matters to the checks.
        manager.notify(id, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
    }

    @Test
    public void tapWhileAppClosedOpensMainWithTheLink() {
        post(3);
        // remoteid 3 matches the id just posted.
        Intent tap = new Intent(app, OnlineNotifyActivity.class).putExtra("url", "https://a.test/p").putExtra("remoteid", 3);
        // Only create runs, so the forwarding, finishing and cancelling all happen in onCreate.
        ActivityController<OnlineNotifyActivity> controller = Robolectric.buildActivity(OnlineNotifyActivity.class, tap).create();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://a.test/p", started.getStringExtra("url"));
        assertTrue(controller.get().isFinishing());
        // No active notifications left shows the tapped one was cancelled.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void dismissCancelsTheNotification() {
        post(4);
        // The receiver is called directly with the dismiss action and id 4.
        new NotificationClickReceiver().onReceive(app, new Intent("notification_cancelled").putExtra("remoteid", 4));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void vendorTapWithoutLinkOpensMainTabOne() {
        // A notification body with a title and text but no url extra.
        String body = "{\"msg_id\":\"m\",\"display_type\":\"notification\",\"body\":{\"title\":\"T\",\"text\":\"X\"}}";
        Intent tap = new Intent(app, MfrMessageActivity.class).putExtra("body", body);
        MfrMessageActivity activity = Robolectric.buildActivity(MfrMessageActivity.class, tap).create().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The default 0 would show if the extra were missing, so 1 proves the main screen was sent
        // tab 1.
        assertEquals(1, started.getIntExtra("tab", 0));
        assertTrue(activity.isFinishing());
    }
}
