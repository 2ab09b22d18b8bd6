package circlelive;

import android.content.Context;
import android.graphics.Bitmap;

import com.selveno.bdcircle.activity.CircleThemeListActivity;
import com.selveno.bdregioncircle.activity.CircleDetailActivity;
import com.selveno.bdregioncircle.activity.CircleSaveActivity;
import com.selveno.bdregioncircle.fragment.RegionCircleListFragment;

import app.router.RoomRouter;
import config.AppConfig;
import location.LocationService;
import router.PoiLocator;

/**
 * Configuration of the circle lives: the package name, the logo and whether they are on. init also
 * installs the region circle: its tab page, its routes (publishing a video, playing one, a
 * circle subject) and the location service its screens use.
 */
public class CircleLiveConfig {
    private static final CircleLiveConfig INSTANCE = new CircleLiveConfig();

    private String packageName;
    private Bitmap logo;
    private boolean circleLive;

    public static CircleLiveConfig getInstance() {
        return INSTANCE;
    }

    public void init(String packageName, Bitmap logo) {
        this.packageName = packageName;
        this.logo = logo;
        AppConfig.getInstance().setRegionCircleCreator(args -> new RegionCircleListFragment());
        RoomRouter.getInstance().setCallback(new RoomRouter.RoomCallback() {
            @Override
            public void openRoomDetail(Context context, int hanxinStyle, String keyWords, String title) {
                CircleDetailActivity.startWithId(context, keyWords, title);
            }

            @Override
            public void openRoomHome(Context context, int hanxinStyle) {
                CircleSaveActivity.launch(context, hanxinStyle);
            }

            @Override
            public void openRoomWithTarget(Context context, int hanxinStyle, String target) {
                CircleThemeListActivity.start(context, 0, 4, target);
            }
        });
        PoiLocator.getInstance().setCallback(new LocationService());
    }

    public void setCircleLive(boolean circleLive) {
        this.circleLive = circleLive;
    }
}
