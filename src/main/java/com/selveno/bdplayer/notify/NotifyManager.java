package com.selveno.bdplayer.notify;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The media playback notification: background playback posts it under {@link #NOTIFICATION_ID}
 * on the channel that player.PlayerState made; screens that take over playback remove it.
 */
public class NotifyManager {
    public static final int NOTIFICATION_ID = 0x504c;

    private final NotificationManager manager;

    private NotifyManager(Context context) {
        manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotifyManager getInstance(Context context) {
        return new NotifyManager(context);
    }

    /** Removes the playback notification if it is showing. */
    public void cancel() {
        manager.cancel(NOTIFICATION_ID);
    }
}
