package meeting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.selveno.bdrtc.RtcMeetingSdk;

import app.router.RtcRouter;

/**
 * Configuration of the video meetings: the ringing channel, the notification icons, whether a
 * meeting code may be entered and how many members can be picked at most. init registers the
 * meeting SDK as AppRouter's RTC callback.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private Context context;
    private String channelId;
    private Bitmap largeIcon;
    private Icon smallIcon;
    private boolean meetingCodeEnable;
    private int maxSelect;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channelId, Bitmap largeIcon, Icon smallIcon) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        RtcRouter.getInstance().setRtcCallback(new RtcMeetingSdk());
    }

    public void setMeetingCodeEnable(boolean meetingCodeEnable) {
        this.meetingCodeEnable = meetingCodeEnable;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }
}
