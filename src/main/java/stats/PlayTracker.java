package stats;

import android.content.Context;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.TrackListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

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

    private static Map<String, Object> articleParams(Article article, String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", article.getClientContentId());
        params.put("title", article.getTitle());
        params.put("page", page);
        return params;
    }
}
