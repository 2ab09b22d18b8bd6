package call;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Configuration of the call notifications: icons, app name, accent colour, the ringing channel,
 * the package and the broadcast action of the call screen.
 */
public class CallConfig {
    private static final CallConfig INSTANCE = new CallConfig();

    private Context context;
    private IconCompat smallIcon;
    private Bitmap largeIcon;
    private String appName;
    private int color;
    private String channelId;
    private String packageName;
    private String broadcastAction;

    public static CallConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IconCompat smallIcon, Bitmap largeIcon, String appName, int color,
                     String channelId, String packageName, String broadcastAction) {
        this.context = context.getApplicationContext();
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.appName = appName;
        this.color = color;
        this.channelId = channelId;
        this.packageName = packageName;
        this.broadcastAction = broadcastAction;
    }
}
