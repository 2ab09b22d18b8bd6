package circlelive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdcircle.activity.CircleThemeListActivity;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregioncircle.activity.CircleDetailActivity;
import com.selveno.bdregioncircle.activity.CircleSaveActivity;
import com.selveno.bdregioncircle.fragment.RegionCircleListFragment;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdregionlive.fragment.RegionLiveListFragment;
import com.selveno.bdregionlive.views.elements.CircleLiveView;

import org.json.JSONException;
import org.json.JSONObject;

import app.router.LiveRouter;
import app.router.RoomRouter;
import app.router.TopicRouter;
import callback.PageCallback;
import config.AppConfig;
import factory.FeedFragmentFactory;
import factory.LiveFragmentFactory;
import location.LocationService;
import registry.VideoLifecycle;
import router.PoiLocator;

/**
 * Configuration of the circle lives: the package name, the logo and whether they are on. init also
 * installs the region circle: its tab page, a region page's live, video and review tabs, its routes
 * (publishing a video, playing one, a circle subject, a region's main page, a region live or its
 * replay) and the location service its screens use.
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
        LiveFragmentFactory.getInstance().setCreator(RegionLiveListFragment::forRegion);
        FeedFragmentFactory.getInstance().setCreator(new FeedFragmentFactory.Creator() {
            @Override
            public BaseFragment createVideoFragment(String regionId, int type, boolean examine, PageCallback callback) {
                return RegionCircleListFragment.forRegion(regionId, type, false, callback);
            }

            @Override
            public BaseFragment createExamineFragment(String regionId, PageCallback callback) {
                return RegionCircleListFragment.forRegion(regionId, 0, true, callback);
            }
        });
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
        TopicRouter.getInstance().setCallback(new TopicRouter.TopicCallback() {
            @Override
            public void openRegionMain(Context context, int hanxinStyle, String regionCode) {
                RegionMainPageActivity.start(context, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK, regionCode);
            }

            /** The app has no topic home page. */
            @Override
            public void openTopicHome(Context context) {
            }
        });
        LiveRouter.getInstance().setLiveCallback(new LiveRouter.LiveCallback() {
            /** The app has no live home page. */
            @Override
            public void openLiveHome(Context context) {
            }

            /** A trailer's cover plays the recording, as the trailer lists do. */
            @Override
            public void openLivePreview(Context context, int hanxinStyle, String sessionId) {
                LivePlayActivity.startReplay(context, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK, sessionId);
            }

            @Override
            public void openLiveRoom(Context context, String id) {
                LivePlayActivity.startRegionLive(context, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK, id);
            }

            @Override
            public void openLiveSession(Context context, int hanxinStyle, String sessionId) {
                openLiveRoom(context, sessionId);
            }
        });
        PoiLocator.getInstance().setCallback(new LocationService());
        VideoLifecycle.getInstance().setCircleLiveCreator(CircleLiveConfig::createCircleLiveView);
    }

    /**
     * The "circleLive" page element: the hottest region live. Its config may hold "hotText" (the
     * label, else the layout's), "showMore" and "showHotLive" (0 hides the "more" link / the label).
     */
    private static View createCircleLiveView(Element element, Activity activity) {
        String hotText = null;
        boolean showMore = true;
        boolean showHotLive = true;
        try {
            JSONObject config = new JSONObject(element.getConfig() == null ? "{}" : element.getConfig());
            hotText = config.optString("hotText", null);
            showMore = config.optInt("showMore", 1) == 1;
            showHotLive = config.optInt("showHotLive", 1) == 1;
        } catch (JSONException ignore) {
        }
        return new CircleLiveView(activity, hotText, showMore, showHotLive);
    }

    public void setCircleLive(boolean circleLive) {
        this.circleLive = circleLive;
    }

    /** Whether anchors may start lives. */
    public boolean isCircleLive() {
        return circleLive;
    }
}
