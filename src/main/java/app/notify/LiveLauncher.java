package app.notify;

import android.content.Context;

import app.router.AppRouter;
import config.AppConfig;

public abstract class LiveLauncher {
    /**
     * Only the type "live" opens anything, and every other type is ignored. The live page is on the
     * backend host (the app's url setting); the id is appended as the domainId query parameter.
     */
    public static void openLive(Context context, String type, String id) {
        if ("live".equals(type)) {
            AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() +
                            "/lib/Livestudio/index2.html?domainId=" + id,
                    context);
        }
    }
}
