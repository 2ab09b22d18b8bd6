package livepush;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import beauty.BeautyItem;

/**
 * Stands in for the live push engine (the streaming SDK with its camera, microphone and beauty
 * filter), which can't run here. It records what it is asked (see {@link #getRequests()}) and
 * reports the states the screen listens for: init reports INIT, startPreview hands over a preview
 * view and reports PREVIEW, startPush reports START once a push address is set while previewing
 * (otherwise the push is left pending until the preview is up), pause/resume report PAUSE/START and
 * stop reports IDLE. No picture or sound is captured or sent.
 */
public class LivePushManager {
    /** The engine's states, in the order a push goes through them. */
    public enum PushStatus {
        IDLE, INIT, PREVIEW, START, PAUSE, ERROR
    }

    /** Hears the engine. */
    public interface PushListener {
        void onRenderView(View view);

        void onToast(String msg);

        void onSnapshot(Uri captureUri);

        void onOrientationChanged(int requestedOrientation);

        void onMusicProgress(long audioLoadMs, long duration);

        void onStatusChanged(PushStatus status);

        void onPushError(String result);

        void onHideBeauty();
    }

    private static LivePushManager latest;

    private final Activity activity;
    private final boolean casterEnabled;
    private final List<String> requests = new ArrayList<>();
    private PushListener listener;
    private PushStatus status = PushStatus.IDLE;
    private Object engine;
    private SurfaceView preview;
    private String pushDomain;
    private boolean pushPending;
    private int currentMode;
    private boolean frontCamera = true;
    private BeautyItem beautyItem;

    public LivePushManager(Activity activity, boolean casterEnabled) {
        this.activity = activity;
        this.casterEnabled = casterEnabled;
        latest = this;
    }

    /** The engine made last (the screen's), for checks. */
    public static LivePushManager getLatest() {
        return latest;
    }

    /** What the engine was asked, in order (e.g. "init", "startPreview", "startPush rtmp://..."). */
    public List<String> getRequests() {
        return requests;
    }

    public void setPushListener(PushListener listener) {
        this.listener = listener;
    }

    /** 0 portrait, 1 landscape. */
    public void setCurrentMode(int mode) {
        requests.add("mode " + mode);
        currentMode = mode;
    }

    /** The push orientation: 0 portrait, 1 landscape. */
    public int getCurrentOrientation() {
        return currentMode;
    }

    public void init() {
        requests.add("init");
        engine = new Object();
        setStatus(PushStatus.INIT);
    }

    /** The engine handle; null until init. */
    public Object getAliLivePusher() {
        return engine;
    }

    public Object getBeautyManager() {
        return engine;
    }

    public void setBeautyItem(BeautyItem item) {
        requests.add("beauty " + (item == null ? null : item.getName()));
        beautyItem = item;
    }

    public void startPreview() {
        requests.add("startPreview");
        if (preview == null) {
            preview = new SurfaceView(activity);
        }
        if (listener != null) {
            listener.onRenderView(preview);
        }
        setStatus(PushStatus.PREVIEW);
    }

    /** The camera preview view handed over by startPreview. */
    public View getPreview() {
        return preview;
    }

    public void setPushDomain(String pushDomain) {
        requests.add("pushDomain " + pushDomain);
        this.pushDomain = pushDomain;
    }

    public String getPushDomain() {
        return pushDomain;
    }

    /** Starts pushing to the push address; without one, or before the preview, the push waits. */
    public void startPush() {
        requests.add("startPush");
        if (status == PushStatus.PREVIEW && pushDomain != null) {
            pushPending = false;
            setStatus(PushStatus.START);
        } else {
            pushPending = true;
        }
    }

    /** Whether start was asked before the engine could push. */
    public boolean isPushPending() {
        return pushPending;
    }

    public PushStatus getStatus() {
        return status;
    }

    public void pause() {
        requests.add("pause");
        if (status == PushStatus.START) {
            setStatus(PushStatus.PAUSE);
        }
    }

    public void resume() {
        requests.add("resume");
        if (status == PushStatus.PAUSE) {
            setStatus(PushStatus.START);
        }
    }

    /** Stops pushing and the preview. */
    public void stop() {
        requests.add("stop");
        pushPending = false;
        if (status != PushStatus.IDLE) {
            setStatus(PushStatus.IDLE);
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        requests.add("switchCamera " + (frontCamera ? "front" : "back"));
    }

    /** Turns the push between portrait and landscape. */
    public void rotate() {
        currentMode = currentMode == 0 ? 1 : 0;
        requests.add("rotate " + currentMode);
        if (listener != null) {
            listener.onOrientationChanged(currentMode == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** Asks for a still of the preview; without a camera there is none, which the listener hears. */
    public void snapshot() {
        requests.add("snapshot");
        if (listener != null) {
            listener.onToast("截图失败");
        }
    }

    /** Background music: the engine only records the request, no sound is mixed. */
    public void startBGM(String path) {
        requests.add("startBGM " + path);
    }

    public void stopBGM() {
        requests.add("stopBGM");
    }

    private void setStatus(PushStatus status) {
        this.status = status;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }
}
