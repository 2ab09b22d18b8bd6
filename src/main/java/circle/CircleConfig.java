/*
 * Holds process-wide settings for the circle feature and hooks its screens into the app's routing.
 * init stores the enable flag, the default share bitmap and the application id. It then installs a
 * CircleRouter callback that opens the theme-list, article or video activities, and an AppConfig
 * creator that builds the circle fragments. Last, it forces the light theme. The getters only read
 * back what init and setCameraColor stored. The router and creator hooks exist only after init or
 * the two register methods have been called.
 */
package circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleThemeListActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdcircle.fragment.CircleMainFragment;

import config.AppConfig;

import app.router.CircleRouter;

import theme.ThemeManager;

public class CircleConfig {
    public boolean enabled = false;
    public String applicationId;

    public int color = 0;
    public Bitmap shareDefaultBitmap;

    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully constructed
     * object.
     */
    public static volatile CircleConfig instance;

    /**
     * The unlocked first check avoids the lock once the instance exists. The second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static CircleConfig getInstance() {
        if (instance == null) {
            synchronized (CircleConfig.class) {
                if (instance == null) {
                    instance = new CircleConfig();
                }
            }
        }

        return instance;
    }

    public final void registerCircleCallbacks() {
        CircleRouter.getInstance().setCircleCallback(
                new CircleRouter.CircleCallback() {
                    @Override
                    public void openCircleCycle(Context context, int senderId, String subjectId, String subjectType) {
                        // TextUtils.equals accepts null, so subjectType "0" gives list type 3 and
                        // any other value, null included, gives 4.
                        int realType = TextUtils.equals("0", subjectType) ? 3 : 4;

                        CircleThemeListActivity.start(context, senderId, realType, subjectId);
                    }

                    @Override
                    public void openCircleArticle(Context context, int senderId, String artId, String title, String type, String extra) {
                        // Types "0" and "1" open the article detail screen. Every other type, null
                        // included, opens the video screen.
                        if (TextUtils.equals("0", type) || TextUtils.equals("1", type)) {
                            CircleArtDetailsActivity.startWithFlags(context, senderId, artId, title);
                        } else {
                            // 视频
                            CircleVideoActivity.start(context, senderId, artId, title);
                        }
                    }
                }
        );
    }

    public void init(Bitmap shareDefaultBitmap, String applicationId, boolean enabled) {
        this.enabled = enabled;
        this.shareDefaultBitmap = shareDefaultBitmap;
        this.applicationId = applicationId;
        // Each call to init builds and registers new callback and creator objects.
        this.registerCircleCallbacks();
        this.registerCircleCreator();

        ThemeManager.getInstance().setTheme(ThemeManager.Theme.LIGHT);
    }

    /**
     * 注册圈子fragment的创建类
     */
    public final void registerCircleCreator() {
        AppConfig.getInstance().setCircleCreator(new AppConfig.CircleCreator() {
            @Override
            public BaseFragment createMainFragment() {
                return new CircleMainFragment();
            }

            @Override
            public BaseFragment createListFragment(int activityId, String cinemaId, String cinemaName, boolean isFirst) {
                return CircleListFragment.newInstance(activityId, cinemaId, cinemaName, isFirst);
            }
        });

    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Returns 0 until setCameraColor is called, because the field starts at 0.
     */
    public int getCameraColor() {
        return color;
    }

    public Bitmap getShareDefaultBitmap() {
        return shareDefaultBitmap;
    }

    public void setCameraColor(int color) {
        this.color = color;
    }
}
