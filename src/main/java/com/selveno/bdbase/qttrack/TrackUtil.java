package com.selveno.bdbase.qttrack;

import android.content.Context;

import com.selveno.bdconnector.entity.User;
import com.umeng.analytics.MobclickAgent;

/**
 * App events sent to umeng analytics.
 */
public final class TrackUtil {

    private static String currentPage;

    private TrackUtil() {
    }

    /** A list page (type, name) came to the front: umeng page statistics start timing it. */
    public static void onPageStart(Context context, String type, String name) {
        currentPage = type + "-" + name;
        MobclickAgent.onPageStart(currentPage);
    }

    /** The page started last left the front. */
    public static void onPageEnd() {
        if (currentPage != null) {
            MobclickAgent.onPageEnd(currentPage);
            currentPage = null;
        }
    }

    /** Records a finished share: label "success" or "fail" under the event "share". */
    public static void trackShare(Context context, boolean success) {
        MobclickAgent.onEvent(context, "share", success ? "success" : "fail");
    }

    /** Records the sign-in of user (umeng's account statistics). */
    public static void trackLogin(Context context, User user) {
        MobclickAgent.onProfileSignIn(user.getId());
    }

    /** Records a tap that opened content (event "content_click" with the entity's fields). */
    public static void track(Context context, TrackEntity entity) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("id", entity.getId());
        params.put("title", entity.getTitle());
        params.put("author", entity.getAuthor());
        params.put("type", entity.getType());
        params.put("publishTime", entity.getPublishTime());
        params.put("page", entity.getPageName());
        MobclickAgent.onEventObject(context, "content_click", params);
    }
}
