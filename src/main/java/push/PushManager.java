package push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import pushbase.BasePushManager;

/**
 * The app's push switch: starts push once the user has agreed to the privacy terms, and turns
 * receiving on or off.
 */
public final class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;

    private Context context;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public static PushManager get(Context context) {
        PushManager manager = getInstance();
        manager.context = context.getApplicationContext();
        return manager;
    }

    /**
     * After delayMillis on the main thread, the push manager made at app start starts the SDK and
     * registers the device, and the app start is reported.
     */
    public void start(int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            BasePushManager manager = BasePushManager.getCurrent();
            if (manager != null) {
                manager.init();
            }
            PushAgent.getInstance(context).onAppStart();
        }, delayMillis);
    }

    /** Whether receiving push messages is switched on (it is until switched off). */
    public boolean isEnabled(Context context) {
        return context.getSharedPreferences("upush", Context.MODE_PRIVATE).getBoolean("open", true);
    }

    /** Turns receiving push messages on or off for this device and keeps the choice ("upush"/"open"). */
    public void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("upush", Context.MODE_PRIVATE).edit().putBoolean("open", enabled).apply();
        IUmengCallback callback = new IUmengCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "push " + (enabled ? "enabled" : "disabled"));
            }

            @Override
            public void onFailure(String code, String message) {
                Log.w(TAG, "push switch failed: " + code + " " + message);
            }
        };
        if (enabled) {
            PushAgent.getInstance(context).enable(callback);
        } else {
            PushAgent.getInstance(context).disable(callback);
        }
    }
}
