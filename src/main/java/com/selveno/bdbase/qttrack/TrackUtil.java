package com.selveno.bdbase.qttrack;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * App events sent to umeng analytics.
 */
public final class TrackUtil {

    private TrackUtil() {
    }

    /** Records a finished share: label "success" or "fail" under the event "share". */
    public static void trackShare(Context context, boolean success) {
        MobclickAgent.onEvent(context, "share", success ? "success" : "fail");
    }
}
