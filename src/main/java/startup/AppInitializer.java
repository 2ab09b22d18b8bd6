package startup;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import device.PrivacyAgreement;

/**
 * App-wide setup that base screens start: once per process, and only after the user agreed to the
 * privacy policy, it initialises the umeng analytics SDK (app key and channel from the manifest).
 * Before consent it does nothing, so a later screen tries again.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private boolean initialized;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized || !PrivacyAgreement.isAgreed(context)) {
            return;
        }
        initialized = true;
        UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
