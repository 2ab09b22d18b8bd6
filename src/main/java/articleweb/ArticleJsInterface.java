package articleweb;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.selveno.bdarticles.ArticleNavigator;

/**
 * The digital article page's script interface ("ArticleJS"): the page opens another article (a
 * related link) by its content id and column.
 */
public class ArticleJsInterface {
    private final Activity activity;

    public ArticleJsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openArticle(String id, String divcol) {
        activity.runOnUiThread(() -> ArticleNavigator.openArticleById(id, divcol, activity));
    }
}
