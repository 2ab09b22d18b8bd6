package shareconfig;

import android.app.Activity;

import com.obrovel.app.R;

import util.AppEnvironment;

/** Share settings: the description a shared page gets when it has none of its own. */
public class ShareConfig {
    private static final ShareConfig INSTANCE = new ShareConfig();

    private String shareDefaultDescribe;

    public static ShareConfig getInstance() {
        return INSTANCE;
    }

    /** Sets the default description (the app's own text is used until then). */
    public void setShareDefaultDescribe(String describe) {
        shareDefaultDescribe = describe;
    }

    public String getShareDefaultDescribe() {
        if (shareDefaultDescribe != null) {
            return shareDefaultDescribe;
        }
        Activity activity = AppEnvironment.get();
        return activity == null ? "" : activity.getString(R.string.share_default_describe);
    }
}
