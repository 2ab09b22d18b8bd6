/*
 * Checks which activity ArticleNavigator starts for each kind of article, and with which extras.
 * opens parses a JSON article, calls openArticle and returns the class name of the next started
 * activity, or null when nothing was started. openArticleById first fetches the article from the
 * BackendRule server, so its test waits for the start. The last test sets up ArticleSdkConfig so
 * that AlbumRouter's callback opens the study and news-by-date pages.
 */
package com.selveno.bdarticles;

import android.app.Application;
import android.content.Intent;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.activity.HangActivity;
import com.selveno.bdarticles.activity.NewsDateActivity;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity2;
import com.selveno.bdbase.entity.Article;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.AlbumRouter;
import backend.BackendRule;
import urls.UrlPaths;

import static com.selveno.bdarticles.Articles.article;
import static com.selveno.bdarticles.Articles.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: ArticleNavigator opens each kind of content at its screen; by id it loads the article first. */
@RunWith(RobolectricTestRunner.class)
public class ArticleNavigatorTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private String opens(String json) {
        ArticleNavigator.openArticle(article(json), app);
        Intent started = nextStarted();
        // A null result is how the asserts below tell that a type or URL was turned away.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void eachTypeAndUrlOpensItsScreen() {
        assertEquals(ArticleActivity.class.getName(), opens("{type:1,clientContentId:'a'}"));
        assertEquals(VideoDetailActivity.class.getName(), opens("{type:2,url:'http://v/a.mp4'}"));
        // A type 9 whose url holds HTML rather than a video link opens as an article page.
        assertEquals(ArticleActivity.class.getName(), opens("{type:9,url:'<iframe src=x>'}"));
        // UrlPaths.uiStyle is static, so style 1 is set only for the next call and then put back
        // to 0, keeping it from later calls and tests.
        UrlPaths.uiStyle = 1;
        assertEquals(VideoDetailActivity2.class.getName(), opens("{type:9,url:'http://v/a.mp4'}"));
        UrlPaths.uiStyle = 0;
        // Type 3 opens an http(s) url in the article page; plain text in the url field opens
        // nothing, and type 7 opens nothing at all.
        assertEquals(ArticleActivity.class.getName(), opens("{type:3,url:'https://example.org/x'}"));
        assertNull(opens("{type:3,url:'plain-text'}"));
        assertNull(opens("{type:7}"));

        ArticleNavigator.openArticle(article("{type:5,clientContentId:'3401',divcol:'1'}"), app);
        Intent audio = nextStarted();
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        // The audio page gets the content id as its "id" extra.
        assertEquals("3401", audio.getStringExtra("id"));

        ArticleNavigator.openArticle(article("{type:12,clientContentId:'3201',channelId:32}"), app);
        Intent shortVideo = nextStarted();
        assertEquals(ShortVideoPlayerActivity.class.getName(), shortVideo.getComponent().getClassName());
        assertEquals(32, shortVideo.getIntExtra("channelId", -1));
        // The short-video player gets the channel id and a list whose first entry is the tapped
        // article.
        assertEquals("3201", shortVideo.<Article>getParcelableArrayListExtra("data").get(0).getClientContentId());

        Article digital = article("{type:1,clientContentId:'42',divcol:'7'}");
        ArticleNavigator.openDigitalArticle(digital, app, "数字");
        Intent page = nextStarted();
        assertEquals(DigitalArticleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("数字", page.getStringExtra("TITLE"));
        // openDigitalArticle also writes the page URL into the article; for id 42 and divcol 7 it
        // ends in NRpl.html?id=42&divcol=7.
        assertTrue(digital.getHtml().endsWith("NRpl.html?id=42&divcol=7"));
    }

    @Test
    public void byIdTheArticleIsLoadedFirst() throws Exception {
        ArticleNavigator.openArticleById("3301", "1", app);
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the first started intent, because nextStarted
        // removes each intent it returns.
        BackendRule.await(() -> (started[0] = nextStarted()) != null);
        assertEquals(VideoDetailActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("视频：新建大桥合龙", started[0].<Article>getParcelableExtra("data").getTitle());
    }

    @Test
    public void appRouterReachesTheStudyAndNewsPages() {
        // Calling init with a null first argument is enough to install the AlbumRouter callback
        // used below.
        ArticleSdkConfig.getInstance().init(null, app);
        AlbumRouter.AlbumCallback callback = AlbumRouter.getInstance().getCallback();
        callback.openHangPage(app, 0, 35);
        Intent hang = nextStarted();
        assertEquals(HangActivity.class.getName(), hang.getComponent().getClassName());
        // The channel id passed to the router, here 35, reaches the study page as its "channelId"
        // extra.
        assertEquals(35, hang.getIntExtra("channelId", 0));
        callback.openNewspage(app, 0, 31);
        assertEquals(NewsDateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
