package vendor;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the vendor push channels (the Xiaomi, Huawei, Honor, OPPO and vivo push SDKs and
 * their Umeng registrars), which the registry doesn't serve. register records the platform the
 * app picked; no vendor channel exists here, so nothing calls the listener.
 */
public class VendorPush {
    public static String xiaomiId;
    public static String xiaomiKey;
    public static String huaweiId;
    public static String honorId;
    public static String oppoKey;
    public static String oppoSecret;
    public static String vivoKey;

    private static final VendorPush INSTANCE = new VendorPush();

    private Platform platform;
    private Listener listener;

    public static VendorPush getInstance() {
        return INSTANCE;
    }

    public void register(Context context, Platform platform) {
        this.platform = platform;
    }

    /** The platform the app registered with last, or null when it registered with none. */
    public Platform getPlatform() {
        return platform;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The vendor channels. */
    public enum Platform {
        XIAOMI, HUAWEI, HONOR, OPPO, VIVO
    }

    /** Receives a vendor channel's pass-through messages and notification clicks. */
    public interface Listener {
        void onMessage(Map data);

        void onNotificationClick(Context context, String link);
    }
}
