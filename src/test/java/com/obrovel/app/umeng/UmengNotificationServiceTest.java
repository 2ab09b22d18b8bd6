/*
 * Feeds JSON push payloads to UmengNotificationService.onMessage and checks, through the shadow
 * NotificationManager, what the service posts. setUp sets MyApplication.appPackageName to the test
 * package before building the service, because the expected channel ids are that package and that
 * package plus ".ring". push wraps a fixed title "T" and text "X" with an optional extra object
 * and returns the notification only when exactly one is posted. pushAlone cancels everything
 * first, so an earlier post in the same test cannot push the count past one. clickUrl opens the
 * content PendingIntent's saved intent, asserts that it targets OnlineNotifyActivity and returns
 * its "url" extra.
 */
package com.obrovel.app.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.obrovel.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.umeng.", "com.taobao."})
public class UmengNotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String pkg = context.getPackageName();
    private UmengNotificationService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        MyApplication.appPackageName = pkg;
        service = Robolectric.buildService(UmengNotificationService.class).get();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Hands the payload to the service and returns what it posted, or null. */
    private Notification push(String extra) {
        // For example, extra {"roomId":"9"} gives
        // {"body":{"title":"T","text":"X"},"extra":{"roomId":"9"}}, and a null extra leaves the
        // "extra" key out.
        String body = "{\"body\":{\"title\":\"T\",\"text\":\"X\"}" + (extra == null ? "" : ",\"extra\":" + extra) + "}";
        service.onMessage(context, new Intent().putExtra("body", body));
        List<Notification> all = notifications.getAllNotifications();
        // Zero posts or more than one both give null, so a caller that reads the result fails at
        // once when the service posted nothing.
        return all.size() == 1 ? all.get(0) : null;
    }

    private Notification pushAlone(String extra) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return push(extra);
    }

    private static String clickUrl(Notification n) {
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OnlineNotifyActivity.class.getName(), click.getComponent().getClassName());
        return click.getStringExtra("url");
    }

    @Test
    public void linkPushShowsNotificationThatOpensTheLink() {
        Notification n = pushAlone("{\"url\":\"https://a.test/p\"}");
        assertEquals(pkg, n.getChannelId());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("X", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("https://a.test/p", clickUrl(n));
        assertEquals("notification_cancelled", shadowOf(n.deleteIntent).getSavedIntent().getAction());
    }

    @Test
    public void extraKeysPickTheNotice() {
        Notification meeting = pushAlone("{\"videoMeetingId\":\"5\",\"realName\":\"R\",\"userName\":\"u\",\"userPhoto\":\"\"}");
        assertEquals(pkg + ".ring", meeting.getChannelId());
        assertEquals("bdy://meeting?id=5", clickUrl(meeting));
        // A meetingsId opens a conference link instead of a meeting link.
        assertEquals("bdy://conference?id=7", clickUrl(pushAlone("{\"meetingsId\":\"7\"}")));
        Notification start = pushAlone("{\"roomId\":\"9\"}");
        assertEquals(pkg + ".ring", start.getChannelId());
        assertEquals("bdy://meeting?id=9", clickUrl(start));
        // This uses push, not pushAlone, so the start notice for room 9 is still there; a non-null
        // result needs the end notice to leave exactly one notification posted, and that
        // notification must have no click intent.
        assertNull(push("{\"roomId\":\"9\",\"liveMsgType\":\"end\"}").contentIntent);
    }

    @Test
    public void malformedOrLinklessPushShowsNothing() {
        // Extra data with no link must post nothing.
        push("{\"photo\":\"p\"}");
        // For the empty check below to be reached, a body that is not JSON must neither post
        // anything nor throw out of onMessage.
        service.onMessage(context, new Intent().putExtra("body", "{not json"));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
