package stats;

import android.content.Context;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.TrackListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Play and page statistics of articles, sent to umeng analytics. */
public final class PlayTracker {

    /** The article a remembered playback position belongs to. */
    public static final class ArticleTrack implements TrackListener {
        public final String id;
        public final String divcol;
        public final String title;

        ArticleTrack(Article article) {
            id = article.getClientContentId();
            divcol = article.getDivcol();
            title = article.getTitle();
        }
    }

    private PlayTracker() {
    }

    /** What goes along with the position a screen remembers for the article. */
    public static TrackListener buildParams(Article article) {
        return new ArticleTrack(article);
    }

    /** Records a like ("approve") or its withdrawal on the given page. */
    public static void trackApprove(Context context, Article article, String page, boolean approved) {
        Map<String, Object> params = articleParams(article, page);
        params.put("approved", approved);
        MobclickAgent.onEventObject(context, "approve", params);
    }

    /** Records a tap on the like button, before the request goes out. */
    public static void trackApproveClick(Context context, Article article, String page) {
        MobclickAgent.onEventObject(context, "approve_click", articleParams(article, page));
    }

    /** Records that the article was played (an audio or a list video) from the given page. */
    public static void trackPlay(Context context, Article article, String page) {
        MobclickAgent.onEventObject(context, "play", articleParams(article, page));
    }

    /** One open play session: what plays, where, and the play time gathered while it was not paused. */
    private static final class Session {
        final Map<String, Object> params;
        final Context context;
        long playedMs;
        long resumedAt;

        Session(Context context, Map<String, Object> params) {
            this.context = context.getApplicationContext();
            this.params = params;
        }
    }

    private static final Map<String, Session> sessions = new HashMap<>();
    private static String currentKey;
    private static long pageShownAt;
    private static Context pageContext;
    private static Map<String, Object> pageParams;
    private static String pageName;

    /**
     * Opens a play session of the article on the page (pageName, pageId) and starts its clock; the key
     * names it for resume, pause and end.
     */
    public static synchronized String start(Context context, Article article, String pageName, String pageId) {
        Map<String, Object> params = articleParams(article, pageName);
        params.put("pageId", pageId);
        Session session = new Session(context, params);
        session.resumedAt = System.currentTimeMillis();
        String key = UUID.randomUUID().toString();
        sessions.put(key, session);
        MobclickAgent.onEventObject(context, "play_start", params);
        return key;
    }

    /** The screen's one current session (a screen that plays one thing at a time); stop() ends it. */
    public static synchronized void start(Context context, Article article, String pageName) {
        stop();
        currentKey = start(context, article, pageName, pageName);
    }

    public static synchronized void stop() {
        if (currentKey != null) {
            end(currentKey);
            currentKey = null;
        }
    }

    public static synchronized void resume(String key) {
        Session session = sessions.get(key);
        if (session != null && session.resumedAt == 0) {
            session.resumedAt = System.currentTimeMillis();
        }
    }

    public static synchronized void pause(String key) {
        Session session = sessions.get(key);
        if (session != null && session.resumedAt != 0) {
            session.playedMs += System.currentTimeMillis() - session.resumedAt;
            session.resumedAt = 0;
        }
    }

    /** Ends the session and records its play time. */
    public static synchronized void end(String key) {
        pause(key);
        Session session = sessions.remove(key);
        if (session != null) {
            Map<String, Object> params = new HashMap<>(session.params);
            params.put("duration", session.playedMs);
            MobclickAgent.onEventObject(session.context, "play_end", params);
        }
    }

    /** The article's page is shown (a detail screen became visible). */
    public static synchronized void onPageShow(Context context, Article article, String page) {
        pageContext = context.getApplicationContext();
        pageParams = article == null ? null : articleParams(article, page);
        pageName = page;
        pageShownAt = System.currentTimeMillis();
        MobclickAgent.onPageStart(page);
    }

    /** The page shown last is hidden: records how long it was read. */
    public static synchronized void onPageHide() {
        if (pageShownAt == 0) {
            return;
        }
        if (pageParams != null) {
            Map<String, Object> params = new HashMap<>(pageParams);
            params.put("duration", System.currentTimeMillis() - pageShownAt);
            MobclickAgent.onEventObject(pageContext, "page_read", params);
        }
        MobclickAgent.onPageEnd(pageName);
        pageShownAt = 0;
    }

    /** Records that the article was shared from the page. */
    public static void trackShare(Context context, Article article, String page) {
        MobclickAgent.onEventObject(context, "share", articleParams(article, page));
    }

    private static Map<String, Object> articleParams(Article article, String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", article.getClientContentId());
        params.put("title", article.getTitle());
        params.put("page", page);
        return params;
    }

    /**
     * Opens a play session of a live channel (a TV or radio domain) whose play time counts from
     * startMs (now for live, the program's start for a replay); the key names it for resume, pause
     * and end.
     */
    public static synchronized String start(Context context, com.selveno.bdbase.entity.Domain domain, long startMs,
                                            String pageName, String pageId) {
        Map<String, Object> params = liveParams(domain.getId(), domain.getShowName(), pageName);
        params.put("startTime", startMs);
        return startSession(context, params, pageId);
    }

    /** Opens a play session of an event live on the page (pageName, pageId). */
    public static synchronized String start(Context context, com.selveno.bdlive.entity.HDLive live, String pageName,
                                            String pageId) {
        return startSession(context, liveParams(live.getId(), live.getName(), pageName), pageId);
    }

    /** An event live's page is shown. */
    public static synchronized void onPageShow(Context context, com.selveno.bdlive.entity.HDLive live, String page) {
        pageContext = context.getApplicationContext();
        pageParams = live == null ? null : liveParams(live.getId(), live.getName(), page);
        pageName = page;
        pageShownAt = System.currentTimeMillis();
        MobclickAgent.onPageStart(page);
    }

    private static String startSession(Context context, Map<String, Object> params, String pageId) {
        params.put("pageId", pageId);
        Session session = new Session(context, params);
        session.resumedAt = System.currentTimeMillis();
        String key = UUID.randomUUID().toString();
        sessions.put(key, session);
        MobclickAgent.onEventObject(context, "play_start", params);
        return key;
    }

    private static Map<String, Object> liveParams(String id, String title, String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("title", title);
        params.put("page", page);
        return params;
    }
}
