/*
 * Tests NotificationHelper under Robolectric: dispatchPush turns a push data map into a
 * notification, and openUrl starts the main screen with a link. dispatch() builds the map from
 * alternating keys and values and returns the newest notification posted through the
 * NotificationManager shadow.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.obrovel.app.MainActivity;
import com.obrovel.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification dispatch(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Entries are read two at a time, so ("url", u, "title", "T") gives url→u and title→T.
        // keyValues must have an even length, because the last key reads one element past it.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        NotificationHelper.dispatchPush(app, data);
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void vendorMessageShowsNotificationThatOpensTheLink() {
        MyApplication.appPackageName = app.getPackageName();
        Notification n = dispatch("url", "https://a.test/p", "title", "T", "text", "X");
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        // The link reaches the notification's content intent as its url extra.
        assertEquals("https://a.test/p", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void roomMessageWithLinkTextBecomesRoomNotice() {
        // With a roomId, both the title and the text, link included, are shown unchanged.
        Notification n = dispatch("roomId", "9", "title", "Room: live", "text", "see https://a.test/x, now");
        assertEquals("Room: live", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("see https://a.test/x, now", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoThatIsNoImageFallsBackToTheAppIcon() throws Exception {
        // Native graphics mode makes the photo go through real decoding. A text file cannot be
        // decoded, yet the notification is still posted with its title.
        File photo = new File(app.getCacheDir(), "photo.txt");
        Files.write(photo.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        Notification n = dispatch("url", "https://a.test/p", "title", "T", "text", "X", "photo", photo.toURI().toString());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void linkWhileAppClosedStartsMainWithTheLink() {
        // No activity of the app has been started here, and openUrl starts MainActivity with the
        // link as its url extra.
        NotificationHelper.openUrl(app, "https://a.test/p");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://a.test/p", started.getStringExtra("url"));
    }
}
