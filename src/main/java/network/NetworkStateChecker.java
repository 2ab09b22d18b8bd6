package network;

import android.content.Context;

import common.NetworkUtil;

/** Whether the device has a working connection (the web pages check before loading or locating). */
public class NetworkStateChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isAvailable(context);
    }

    /** The connection: 0 none, 1 Wi-Fi, 2 another (mobile data). */
    public static int getNetworkType(Context context) {
        if (!NetworkUtil.isAvailable(context)) {
            return 0;
        }
        return NetworkUtil.isWifiConnected(context) ? 1 : 2;
    }
}
