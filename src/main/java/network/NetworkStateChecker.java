package network;

import android.content.Context;

import common.NetworkUtil;

/** Whether the device has a working connection (the web pages check before loading or locating). */
public class NetworkStateChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isAvailable(context);
    }
}
