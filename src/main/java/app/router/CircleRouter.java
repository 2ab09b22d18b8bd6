/*
 * Holds one lazily created CircleRouter whose CircleCallback, stored through setCircleCallback,
 * AppRouter reads once when it initializes.
 */
package app.router;

import android.content.Context;

public class CircleRouter {
    public CircleCallback callback;
    public static CircleRouter sharedInstance;

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static CircleRouter getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CircleRouter();
        }
        return sharedInstance;
    }


    public CircleCallback getCircleCallback() {
        return callback;
    }

    /**
     * A callback set after AppRouter has initialized does not change AppRouter.circleCallback.
     */
    public void setCircleCallback(CircleCallback callback) {
        this.callback = callback;
    }

    public interface CircleCallback {
        void openCircleArticle(Context context, int code, String id, String title, String type, String circleId);

        void openCircleCycle(Context context, int code, String circleId, String style);
    }


}
