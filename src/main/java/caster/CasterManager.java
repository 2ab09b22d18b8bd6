package caster;

import android.app.Activity;
import android.text.TextUtils;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.LivePushApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Runs an anchor's director console (caster): starts or stops its programme output with a layout
 * and components, and changes them while it runs. The listener hears start(pull address of the
 * output) and stop().
 */
public class CasterManager {
    public interface CasterListener {
        void start(String url);

        void stop();
    }

    private final Activity activity;
    private final String casterId;
    private CasterListener listener;
    private boolean started;

    public CasterManager(Activity activity, String casterId) {
        this.activity = activity;
        this.casterId = casterId;
    }

    public void setCasterListener(CasterListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /** Starts (playing) or stops the output; the request outlives the screen so a stop still reaches the console. */
    public void setPlaying(List components, String layoutId, boolean playing) {
        new BasePresenter(activity, null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() == null || result.getCode() != 200) {
                    return;
                }
                started = playing;
                if (listener == null) {
                    return;
                }
                if (playing) {
                    listener.start((String) result.getData());
                } else {
                    listener.stop();
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(api().setPlaying(casterId, join(components), layoutId, playing));
    }

    /** Shows the running output with another layout or components. */
    public void updateLayout(List components, String layoutId) {
        if (!started) {
            return;
        }
        new BasePresenter(activity, null) {
            @Override
            public void onResult(Result result) {
            }

            @Override
            public void onFinish() {
            }
        }.execute(api().updateLayout(casterId, join(components), layoutId));
    }

    private LivePushApi api() {
        return ApiClient.getInstance(activity).getRetrofit(false, false).create(LivePushApi.class);
    }

    private static String join(List components) {
        return components == null ? "" : TextUtils.join(",", components);
    }
}
