/*
 * Decides which screen opens a live broadcast, and plugs this module's view, fragment, stream and
 * player hooks into shared registries. A single lazily made instance holds display and routing
 * settings. openLive, openDomain and the registered openLiveStream read activityLiveType or
 * audioLiveType to choose between an in-app web page and one of several activities. initialize
 * stores the live flag, then registers program-view factories built from element JSON, a fragment
 * creator with its type codes, a stream callback that loads auth data through AuthCodeLoader, and
 * a player-closed callback that cancels the notification.
 */
package app.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import loader.AuthCodeLoader;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.activity.LiveFloatActivity;
import com.selveno.bdlive.activity.LiveListActivity;
import com.selveno.bdlive.activity.LiveTopActivity;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity2;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.fragment.ActivityLiveFragment;
import com.selveno.bdlive.fragment.ActivityLiveFragment2;
import com.selveno.bdlive.fragment.ActivityLiveNoTypeFragment;
import com.selveno.bdlive.fragment.BroadCastFragment;
import com.selveno.bdlive.fragment.BroadcastFragment2;
import com.selveno.bdlive.fragment.DongBeiChaoFragment;
import com.selveno.bdlive.fragment.LiveFragment;
import com.selveno.bdlive.fragment.LiveFragment2;
import com.selveno.bdlive.fragment.LiveFragment3;
import com.selveno.bdlive.fragment.LiveFragment4;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdlive.view.ActivityLiveView;
import com.selveno.bdlive.view.DoubleLineProgramView;
import com.selveno.bdlive.view.SingleLineProgramView;
import com.selveno.bdplayer.notify.NotifyManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import registry.FragmentRegistry;
import registry.VideoLifecycle;

import app.router.AppRouter;
import app.router.PlayerManager;
import app.router.StreamRouter;

public class LiveConfig {

    public static String horizontalPagePath = "/lib/Livestudio/index2.html";
    public static String verticalPagePath = "/lib/Livestudio/index-vertical.html";

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    public static volatile LiveConfig instance;
    /**
     * Chooses the player screen. A value of 0 or below sends every live to the web page after
     * clearing the notification. 1 keeps the web page for horizontal lives only. 3 switches
     * vertical lives to the second vertical activity. Any other positive value uses
     * OperationLiveActivity for horizontal and OperationLiveVerticalActivity for vertical.
     */
    public int activityLiveType = 0;
    public boolean audioPlayer = true;

    /**
     * Read only by openDomain, and only for domains whose types is 2; any value outside 1 and 2
     * falls through to LiveActivity.
     */
    public int audioLiveType = 0;//0-无音频直播 1-顶部直播 2-浮动直播
    public int tv4ItemType = 0;

    public int liveCoverWidth = 0;
    public int liveCoverHeight = 0;
    public boolean screen = false;
    public int authVersion = 3;

    public boolean live4Banner = false;

    public boolean openDanmaku = false;

    public boolean shopEnable = false;

    public boolean needLoginRemark = false;

    /**
     * Set only through initialize, so it is false until that runs.
     */
    public boolean liveEnabled;

    public int artTitleLineNum = 2;

    /**
     * Lets the stream callback read the field of the instance that registered it, which need not
     * be the one getInstance returns.
     */
    public static int activityLiveTypeOf(LiveConfig config) {
        return config.activityLiveType;
    }

    /**
     * The unlocked check keeps later calls lock-free; the second check inside the lock stops two
     * threads that both saw null from making two instances.
     */
    public static LiveConfig getInstance() {
        if (instance == null) {
            synchronized (LiveConfig.class) {
                if (instance == null) {
                    instance = new LiveConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Routes by the singleton's activityLiveType and the live's direction. Example: type 2 with
     * direction 0 calls OperationLiveActivity.startWithLive, while type 2 with direction 1 or null
     * goes to OperationLiveVerticalActivity.startWithLive.
     */
    public static void openLive(Context context, HDLive hdLive) {
        if (getInstance().getActivityLiveType() > 0) {
            // The null check comes first because getDirection returns a boxed value, and comparing
            // a null one to 0 would throw on unboxing; a null direction therefore takes the
            // vertical branch.
            if (hdLive.getDirection() != null && hdLive.getDirection() == 0) {
                //横屏
                if (getInstance().getActivityLiveType() == 1) {
                    // Opens the horizontal page with the live's name as its title.
                    AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + horizontalPagePath + "?domainId=" + hdLive.getId(),
                            context, hdLive.getName());
                } else {
                    OperationLiveActivity.startWithLive(context, hdLive);
                }
            } else {
                if (getInstance().getActivityLiveType() == 3) {
                    OperationLiveVerticalActivity2.start(context, hdLive);
                } else {
                    OperationLiveVerticalActivity.startWithLive(context, hdLive);
                }

            }
        } else {
            // Clears the player notification before handing off to the web page; the activity
            // branches leave it in place.
            NotifyManager.getInstance(context).cancel();
            AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + horizontalPagePath + "?domainId=" + hdLive.getId(),
                    context, hdLive.getName());
        }
    }

    /**
     * Audio domains (types 2) open the top or the floating screen according to audioLiveType.
     * Every other domain, and any audio domain when audioLiveType is neither 1 nor 2, opens
     * LiveActivity. domains and autoUpdate are passed on unchanged.
     */
    public static void openDomain(Domain domain, ArrayList<Domain> domains,
                                  Context context, boolean autoUpdate) {
        if (domain.getTypes() == 2 && getInstance().audioLiveType == 1) {
            LiveTopActivity.launch(domain, domains, context, autoUpdate);
        } else if (domain.getTypes() == 2 && getInstance().audioLiveType == 2) {
            LiveFloatActivity.launch(domain, domains, context, autoUpdate);
        } else {
            LiveActivity.startWithDomain(domain, domains, context, autoUpdate);
        }
    }

    /**
     * Stores liveEnabled before registering, then makes this instance the provider for four
     * registries; each call builds new anonymous implementations and passes them to the setters
     * again.
     */
    public void initialize(boolean liveEnabled) {
        this.liveEnabled = liveEnabled;
        registerLiveCreator();
        registerFragmentCreator();
        registerCallbacks();
    }

    public final void registerLiveCreator() {
        VideoLifecycle.getInstance().setLiveCreator(new VideoLifecycle.LiveCreator() {
            @Override
            public android.view.View createSingleLineView(Element element, Activity activity) {
                // "group" is required and "program" is optional, counting as true only when it
                // equals 1. For {"group":"g","program":1} the view gets "g" and true; for
                // {"group":"g"} it gets "g" and false.
                String config = element.getConfig();
                String group = null;
                boolean needProgram = false;
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    group = jsonObject.getString("group");
                    if (jsonObject.has("program")) {
                        needProgram = jsonObject.getInt("program") == 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // group stays null when the config is not valid JSON or has no "group", and then
                // no view is made, so callers must handle a null return.
                if (group == null) {
                    return null;
                }
                SingleLineProgramView singleLineProgramView = new SingleLineProgramView(activity);
                singleLineProgramView.setData(group, needProgram, element.getTitle());
                return singleLineProgramView;
            }

            @Override
            public android.view.View createDoubleLineView(Element element, Activity activity) {
                String config = element.getConfig();
                String group = null;
                boolean needProgram = false;
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    group = jsonObject.getString("group");
                    // Unlike the single-line view, "program" is read without a has check. A config
                    // without it throws here after group is already set; the exception is caught
                    // and the view is still built with needProgram false.
                    needProgram = jsonObject.getInt("program") == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (group == null) {
                    return null;
                }
                DoubleLineProgramView doubleLineProgramView = new DoubleLineProgramView(activity);
                doubleLineProgramView.setData(group, needProgram, element.getTitle());
                return doubleLineProgramView;
            }

            @Override
            public android.view.View createActivityLiveView(Element element, Activity activity) {
                String config = element.getConfig();
                String id = null;
                // Defaults matter because a missing key stops the reads that follow it: with only
                // "id" present, the view gets that id and two empty strings.
                String title = "";
                String cover = "";
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    id = jsonObject.getString("id");
                    title = jsonObject.getString("title");
                    cover = jsonObject.getString("cover");
                } catch (JSONException ignore) {
                }
                // A missing or unparsable id yields no view, and the parse error is swallowed
                // without logging.
                if (id == null) {
                    return null;
                }
                ActivityLiveView activityLiveView = new ActivityLiveView(activity);
                activityLiveView.setData(id, title, cover);
                return activityLiveView;
            }
        });
    }

    public final void registerFragmentCreator() {
        // Each factory passes its Bundle unchanged to the matching fragment's newInstance.
        FragmentRegistry.getInstance().setLiveCreator(new FragmentRegistry.FragmentCreator() {
            @Override
            public BaseFragment createBroadcastFragment2(Bundle args) {
                return BroadcastFragment2.newInstance(args);
            }

            @Override
            public BaseFragment createActivityLiveFragment2(Bundle args) {
                return ActivityLiveFragment2.newInstance(args);
            }

            @Override
            public BaseFragment createDongBeiChaoFragment(Bundle args) {
                return DongBeiChaoFragment.newInstance(args);
            }

            @Override
            public BaseFragment createLiveFragment(Bundle args) {
                return LiveFragment.newInstance(args);
            }

            @Override
            public BaseFragment createLiveFragment3(Bundle args) {
                return LiveFragment3.newInstance(args);
            }

            @Override
            public BaseFragment createBroadCastFragment(Bundle args) {
                return BroadCastFragment.newInstance(args);
            }

            @Override
            public BaseFragment createLiveListFragment(Bundle args) {
                return LiveListFragment.newInstance(args);
            }

            @Override
            public BaseFragment createLiveFragment2(Bundle args) {
                return LiveFragment2.newInstance(args);
            }

            @Override
            public BaseFragment createLiveFragment4(Bundle args) {
                return LiveFragment4.newInstance(args);
            }

            @Override
            public BaseFragment createActivityLiveFragment(Bundle args) {
                return ActivityLiveFragment.newInstance(args);
            }

            @Override
            public BaseFragment createActivityLiveNoTypeFragment(Bundle args) {
                return ActivityLiveNoTypeFragment.newInstance(args);
            }
        });
        // The ten type codes reach the registry after the creator is set, so the creator is
        // already in place when they are registered.
        FragmentRegistry.getInstance().registerFragmentTypes(2, 11, 13, 19, 22, 25, 26, 28, 29, 30);
    }

    public final void registerCallbacks() {
        StreamRouter.getInstance().setCallback(new StreamRouter.StreamCallback() {
            @Override
            public void requestStream(Context context, String liveId, StreamRouter.StreamListener listener) {
                // Results come back through the listener rather than as a return value; the second
                // constructor argument is null.
                AuthCodeLoader loader = new AuthCodeLoader(context, null, new AuthCodeLoader.AuthCodeListener() {
                    @Override
                    public void onAuthCode(String codeUrl, String vflag, String pushUrl, String liveChatUrl, String authCodeUrl) {
                        if (listener != null) {
                            listener.onResult(codeUrl, vflag, pushUrl, liveChatUrl, authCodeUrl);
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        if (listener != null) {
                            listener.onResult(null, null, null, null, null);
                        }
                    }

                    @Override
                    public void finish() {
                    }
                });
                loader.load(liveId);
            }

            @Override
            public void openLiveStream(Context context, int categoryType, String liveId, int orientation, int ver) {
                // Same routing as openLive, but keyed by id and an int orientation, and reading
                // activityLiveType from this instance rather than from getInstance. ver reaches
                // only OperationLiveActivity, and the web page opens through openLinkAuto with no
                // title.
                if (activityLiveTypeOf(LiveConfig.this) > 0) {
                    if (orientation == 0) {
                        if (activityLiveTypeOf(LiveConfig.this) == 1) {
                            AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + horizontalPagePath + "?domainId=" + liveId,
                                    context);
                        } else {
                            OperationLiveActivity.startWithId(context, categoryType, liveId, ver);
                        }
                    } else {
                        if (activityLiveTypeOf(LiveConfig.this) == 3) {
                            OperationLiveVerticalActivity2.startById(context, categoryType, liveId);
                        } else {
                            OperationLiveVerticalActivity.startWithId(context, categoryType, liveId);
                        }

                    }
                } else {
                    // As in openLive, the notification is cleared only on the web-page path.
                    NotifyManager.getInstance(context).cancel();
                    AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + horizontalPagePath + "?domainId=" + liveId,
                            context);
                }
            }

            @Override
            public void openLiveIndex(Context context, int categoryType) {
                LiveListActivity.launch(context, categoryType);
            }
        });
        PlayerManager.getInstance().setCallback(new PlayerManager.PlayerCallback() {
            @Override
            public void onPlayerClosed(Context context) {
                // Closing the player removes its notification.
                NotifyManager.getInstance(context).cancel();
            }
        });
    }

    public boolean isAudioPlayer() {
        return audioPlayer;
    }

    public boolean getLive4Banner() {
        return live4Banner;
    }

    public int getActivityLiveType() {
        return activityLiveType;
    }

    public int getArtTitleLineNum() {
        return artTitleLineNum;
    }

    public int getAudioLiveType() {
        return audioLiveType;
    }

    public int getAuthVersion() {
        return authVersion;
    }

    public int getLiveCoverHeight() {
        return liveCoverHeight;
    }

    public int getLiveCoverWidth() {
        return liveCoverWidth;
    }

    public int getTv4ItemType() {
        return tv4ItemType;
    }

    /**
     * The flag initialize stores: channel screens play live streams through the time-shift
     * (timeline) player when it is on, through the plain stream player when it is off.
     */
    public boolean getLiveEnabled() {
        return liveEnabled;
    }

    public boolean getNeedLoginRemark() {
        return needLoginRemark;
    }

    public boolean getOpenDanmaku() {
        return openDanmaku;
    }

    public boolean getScreen() {
        return screen;
    }

    public boolean getShopEnable() {
        return shopEnable;
    }

    public void setActivityLiveType(int activityLiveType) {
        this.activityLiveType = activityLiveType;
    }

    public void setArtTitleLineNum(int artTitleLineNum) {
        this.artTitleLineNum = artTitleLineNum;
    }

    public void setAudioLiveType(int audioLiveType) {
        this.audioLiveType = audioLiveType;
    }

    public void setAudioPlayer(boolean audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }

    public void setLive4Banner(boolean live4Banner) {
        this.live4Banner = live4Banner;
    }

    public void setNeedLoginRemark(boolean needLoginRemark) {
        this.needLoginRemark = needLoginRemark;
    }

    public void setOpenDanmaku(boolean openDanmaku) {
        this.openDanmaku = openDanmaku;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public void setShopEnable(boolean shopEnable) {
        this.shopEnable = shopEnable;
    }

    public void setTv4ItemType(int tv4ItemType) {
        this.tv4ItemType = tv4ItemType;
    }
}
