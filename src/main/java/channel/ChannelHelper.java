package channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Creates the app's notification channels (Android 8 and later).
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    /** A channel of high importance with the default sound. */
    public static void createChannel(Context context, String name, String channelId) {
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** A channel of high importance that rings with sound (e.g. incoming calls). */
    public static void createSoundChannel(Context context, String name, String channelId, Uri sound) {
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channel.setSound(sound, attributes);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
