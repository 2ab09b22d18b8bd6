package app.router;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Holds the callback through which the module that owns account pages (sign-in, account centre) opens
 * them for AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class CommunityRouter {
    private static CommunityRouter instance;

    private CommunityCallback callback;

    public static synchronized CommunityRouter getInstance() {
        if (instance == null) {
            instance = new CommunityRouter();
        }
        return instance;
    }

    public CommunityCallback getCallback() {
        return callback;
    }

    public void setCallback(CommunityCallback callback) {
        this.callback = callback;
    }

    public interface CommunityCallback {
        void openFeed(Context context);

        void openFromActivity(Activity activity);

        void openFromFragment(Fragment fragment);

        void openHome(Context context);

        void openMain(Context context);

        void openPost(Context context);

        void openRoot(Context context);

        void openWeb(Context context);
    }
}
