package channel;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reading statistics of channels and articles, sent to umeng analytics: how long a channel page
 * (enter/leave) and an article (startRead/stopRead) stayed in front.
 */
public final class ChannelTracker {
    private static final Map<String, Long> started = new HashMap<>();

    private ChannelTracker() {
    }

    public static void enter(Context context, int channelId) {
        begin("channel:" + channelId);
    }

    public static void leave(Context context, int channelId) {
        finish(context, "channel:" + channelId, "channel_read", "channelId", String.valueOf(channelId));
    }

    public static void startRead(Context context, String articleId) {
        begin("article:" + articleId);
    }

    public static void stopRead(Context context, String articleId) {
        finish(context, "article:" + articleId, "article_read", "articleId", articleId);
    }

    private static synchronized void begin(String key) {
        started.put(key, System.currentTimeMillis());
    }

    /** Records the time since the matching begin; nothing when there was none. */
    private static synchronized void finish(Context context, String key, String event, String idName, String id) {
        Long start = started.remove(key);
        if (start == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(idName, id);
        params.put("duration", System.currentTimeMillis() - start);
        MobclickAgent.onEventObject(context, event, params);
    }
}
