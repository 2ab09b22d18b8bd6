package app.router;

import android.content.Context;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Domain;

import event.PlayingEvent;

import java.util.List;

/**
 * Holds the callback through which the module that owns article pages and the article player opens
 * them for AppRouter. AppRouter reads it once, when it is first used, so it has to be set before that.
 */
public class ArticleRouter {
    private static ArticleRouter instance;

    private ArticleCallback callback;

    public static synchronized ArticleRouter getInstance() {
        if (instance == null) {
            instance = new ArticleRouter();
        }
        return instance;
    }

    public ArticleCallback getCallback() {
        return callback;
    }

    public void setCallback(ArticleCallback callback) {
        this.callback = callback;
    }

    public interface ArticleCallback {
        long getArticleCount(Context context);

        PlayingEvent getCurrentArticle(Context context);

        void openArticleByDomain(Context context, Domain domain, String type, long categId, boolean fromExternalOrLink);

        void openArticleDetail(Context context, Article article, boolean shouldOpenComment);

        void openArticleItems(Context context, List articles);

        void openArticleItemsAt(Context context, List articles, int index);

        void openArticleList(Context context);

        void openArticleUrl(Context context, String url, String title);

        void openDomain(Context context, Domain domain, String type);
    }
}
