package config;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.AgreementDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * App-wide configuration singleton: the backend host and the settings the modules register at start.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private String url;

    private String userId;

    private boolean agree;

    private Callback callback;

    private AgreementDialog.LinkCallback linkCallback;

    private Listener listener;

    private int authVersion;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The backend host (no scheme); pages are opened as "https://" + url + path. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The signed-in user's id, "-" when signed out. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Whether the user accepted the privacy agreement in this run. */
    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    /** What the base screens do after the agreement dialog: null keeps the screen open. */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Handles the agreement dialog's policy links; null lets the dialog open the pages itself. */
    public AgreementDialog.LinkCallback getLinkCallback() {
        return linkCallback;
    }

    public void setLinkCallback(AgreementDialog.LinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The login flavour the backend asks for: 1 logs in through LoginAuthView, else LoginManager. */
    public int getAuthVersion() {
        return authVersion;
    }

    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }

    /** Decides, for a base screen, whether it closes after the user agreed or refused. */
    public interface Callback {
        /** After agreeing; true closes the screen. */
        boolean checkFinish(Activity activity);

        /** After confirming the refusal; newMain is the screen's newMain flag. True closes the screen. */
        boolean checkRefuseFinish(Activity activity, boolean newMain);
    }

    /** Told when the backend signs the user out. */
    public interface Listener {
        void onKickOut(Context context, String message);

        void onLogout(Context context);
    }

    private FragmentCreator elementCreator;

    private final Set<Integer> elementPageTypes = new HashSet<>();

    /** The factory of the page fragments the element module supplies (installed by ElementConfig). */
    public FragmentCreator getElementCreator() {
        return elementCreator;
    }

    public void setElementCreator(FragmentCreator elementCreator) {
        this.elementCreator = elementCreator;
    }

    /**
     * Records the page types whose fragments the element creator makes (the first is the
     * livelihood page, the second the link page).
     */
    public void registerPageTypes(int... types) {
        for (int type : types) {
            elementPageTypes.add(type);
            supportedTypes.add(type);
        }
    }

    /** Whether the element creator makes the fragment of the page type. */
    public boolean isElementPageType(int type) {
        return elementPageTypes.contains(type);
    }

    /** Makes the fragments of the element module's page types from their arguments. */
    public interface FragmentCreator {
        BaseFragment createLivelihoodFragment(Bundle bundle);

        BaseFragment createLinkFragment(Bundle bundle);
    }

    private int logLevel;

    private String sceneId;

    /** How much the modules log (0 nothing ... higher more). */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /** The backend's scene (tenant) id the app runs under. */
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * The page types the app can show as a tab page: the tab screens show, and the home channel
     * store keeps, only pages of these types.
     */
    public final Set<Integer> supportedTypes = new HashSet<>(Arrays.asList(FragmentFactory.TYPE_ARTICLE_CHANNEL,
            FragmentFactory.TYPE_VIDEO_CHANNEL, FragmentFactory.TYPE_CITY_CHANNEL));

    /** The page types whose tab header gets the light grey (#F6F6F6) background. */
    public static final Set<Integer> lightTypes = new HashSet<>();

    private CircleCreator circleCreator;

    /** The circle module's fragments (installed by CircleConfig); null while no circle module is in. */
    public CircleCreator getCircleCreator() {
        return circleCreator;
    }

    public void setCircleCreator(CircleCreator circleCreator) {
        this.circleCreator = circleCreator;
    }

    /** Makes the circle module's fragments: its main page and a user's or a subject's list. */
    public interface CircleCreator {
        BaseFragment createMainFragment();

        BaseFragment createListFragment(int type, String userId, String subjectId, boolean showTitle);
    }

    private RegionCircleCreator regionCircleCreator;

    private LiveCreator regionLiveCreator;

    /** The region circle module's circle tab; null while that module is not in. */
    public RegionCircleCreator getRegionCircleCreator() {
        return regionCircleCreator;
    }

    public void setRegionCircleCreator(RegionCircleCreator regionCircleCreator) {
        this.regionCircleCreator = regionCircleCreator;
    }

    /** The region live module's live tab; null while that module is not in. */
    public LiveCreator getRegionLiveCreator() {
        return regionLiveCreator;
    }

    public void setRegionLiveCreator(LiveCreator regionLiveCreator) {
        this.regionLiveCreator = regionLiveCreator;
    }

    /** Makes the region circle module's circle tab page. */
    public interface RegionCircleCreator {
        BaseFragment createFragment(Bundle args);
    }

    /** Makes the region live module's live tab page. */
    public interface LiveCreator {
        BaseFragment createFragment(Bundle args);
    }
}
