package session;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The user features of the app as the application sets them at start: the application context,
 * whether the community is on, and the logo.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    private static final String INVITE_SHARE_ADDRESS = "/dailytasks/invite.html";

    private Context context;
    private boolean communityEnabled;
    private Bitmap logo;
    private boolean inOrg;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean communityEnabled, Bitmap logo) {
        this.context = context.getApplicationContext();
        this.communityEnabled = communityEnabled;
        this.logo = logo;
    }

    public boolean isCommunityEnabled() {
        return communityEnabled;
    }

    /** Whether comments are open (reply and comment missions lead to them); the app has no switch that closes them. */
    public boolean isCommentEnabled() {
        return true;
    }

    /** The path (on the app's host) of the page an invite link opens; the code goes in its query. */
    public String getInviteShareAddress() {
        return INVITE_SHARE_ADDRESS;
    }

    /** Records whether the signed-in user belongs to the organisation (the "Me" page learns it). */
    public void setInOrg(boolean inOrg) {
        this.inOrg = inOrg;
    }
}
