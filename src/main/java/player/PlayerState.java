package player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * App-wide player settings: the notification channel media playback is announced on, made once by
 * the application, and whether the app drives an external screen.
 */
public class PlayerState {
    private static final PlayerState INSTANCE = new PlayerState();

    private String channelId;
    private boolean hasScreen;

    public static PlayerState getInstance() {
        return INSTANCE;
    }

    /** Creates the media playback notification channel under the given id, name and description. */
    public void init(Context context, String channelId, String name, String description) {
        this.channelId = channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /** The channel id given to init, or null before it. */
    public String getChannelId() {
        return channelId;
    }

    public void setHasScreen(boolean hasScreen) {
        this.hasScreen = hasScreen;
    }

    public boolean hasScreen() {
        return hasScreen;
    }
}
