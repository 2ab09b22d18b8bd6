package notice;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * Configuration of the notices: the notification channel (the package name) and icons.
 */
public class NoticeConfig {
    private static final NoticeConfig INSTANCE = new NoticeConfig();

    private String channelId;
    private Bitmap largeIcon;
    private Icon smallIcon;

    public static NoticeConfig getInstance() {
        return INSTANCE;
    }

    public void init(String channelId, Bitmap largeIcon, Icon smallIcon) {
        this.channelId = channelId;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
    }
}
