/*
 * Routes an Article to the screen that fits its numeric type. openArticleByType handles plain
 * articles. openDigitalArticleByType first rewrites the article's url and html, then sends text
 * types to DigitalArticleActivity with a TITLE extra. openArticleById and fetchAndOpen load the
 * article by id and divcol through ArticleLoader2, then pass it to openArticleByType. Any intent
 * started from a Context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which Android needs
 * to start an activity outside an activity task. openSubject and openAlbum open their pages by
 * numeric id and also add the caller's flags when they are positive.
 */
package com.selveno.bdarticles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.activity.DigitalVideoDetailActivity;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.activity.SubjectActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity2;
import com.selveno.bdbase.entity.Article;

import presenter.ArticleLoader2;

import java.util.ArrayList;

import config.AppConfig;

import app.router.AppRouter;

import urls.UrlPaths;

/**
 * 文章导航工具类：根据文章信息打开对应的详情页面
 */
public abstract class ArticleNavigator {

    /**
     * 打开文章详情页
     */
    public static void openArticle(Article article, Context context) {
        // Flags 0 adds nothing. In openArticleByType, flags only reach AppRouter.handleBdyScheme
        // for type 3 scheme links.
        openArticleByType(article, context, 0);
    }

    /**
     * 打开数字文章详情
     */
    public static void openDigitalArticle(Article article, Context context, String channelTitle) {
        // channelTitle is sent as the TITLE extra only to DigitalArticleActivity. The video and
        // short-video screens never receive it.
        openDigitalArticleByType(article, context, channelTitle, 0);
    }

    /**
     * 通过 id 打开文章 —— 先加载文章数据再跳转
     */
    public static void openArticleById(String id, String divcol, Context context) {
        // The load is asynchronous, so this returns before any screen opens. A failed load opens
        // nothing, because the error callback is empty.
        fetchAndOpen(id, divcol, context, 0);
    }

    /**
     * 根据 id 和 divcol 拉取文章数据，然后打开
     */
    public static void fetchAndOpen(String id, String divcol, Context context, int flags) {
        // A new loader is built on each call and is not stored. The anonymous callback captures
        // context and flags, so both parameters must stay effectively final.
        new ArticleLoader2(context, null, new ArticleLoader2.Callback() {
            @Override
            public void onLoaded(Article article, boolean show) {
                // The show argument is ignored, so every loaded article is routed. A null article
                // or null type makes openArticleByType return without opening anything.
                openArticleByType(article, context, flags);
            }

            // Errors and finish are ignored, so the caller gets no sign that the load failed.
            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        }).load(id, divcol, false);
    }

    /**
     * 根据文章类型打开对应页面
     */
    public static void openArticleByType(Article article, Context context, int flags) {
        // getType returns a boxed value. This null check stops the switch from unboxing null,
        // which would throw NullPointerException.
        if (article == null || article.getType() == null) {
            return;
        }
        // Types without a case, such as 7 or 8, fall to default and open nothing.
        switch (article.getType()) {
            case 1:
            case 4:
            case 6: {
                // Types 1, 4 and 6 all show the article in ArticleActivity, passed as the
                // parcelable "data" extra.
                Intent intent = new Intent(context, ArticleActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("data", article);
                context.startActivity(intent);
                break;
            }
            case 2: {
                // A url that starts with "<iframe" is shown in ArticleActivity. Any other url,
                // null included, goes to a video detail screen chosen by UrlPaths.uiStyle:
                // VideoDetailActivity2 for style 1, VideoDetailActivity for any other value.
                if (article.getUrl() != null && article.getUrl().startsWith("<iframe")) {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    context.startActivity(intent);
                } else {
                    Intent intent;
                    if (UrlPaths.uiStyle == 1) {
                        intent = new Intent(context, VideoDetailActivity2.class);
                    } else {
                        intent = new Intent(context, VideoDetailActivity.class);
                    }
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    context.startActivity(intent);
                }
                break;
            }
            case 3: {
                // 跳转
                String jumpUrl = article.getUrl();
                if (jumpUrl == null || jumpUrl.startsWith("http") || jumpUrl.startsWith("https")) {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    context.startActivity(intent);
                } else if (jumpUrl.contains("//")) {
                    AppRouter.handleBdyScheme(jumpUrl, context, flags);
                }
                break;
            }
            case 5: {
                // 音频
                if (ArticleSdkConfig.getInstance().getAudioStyle() == 1) {
                    AudioActivity.launchById(context, article.getClientContentId(), article.getDivcol());
                } else {
                    AppRouter.openArticle(context, article);
                }
                break;
            }
            case 9: {
                // Type 9 follows exactly the same iframe and uiStyle split as type 2.
                if (article.getUrl() != null && article.getUrl().startsWith("<iframe")) {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    context.startActivity(intent);
                } else {
                    Intent intent;
                    if (UrlPaths.uiStyle == 1) {
                        intent = new Intent(context, VideoDetailActivity2.class);
                    } else {
                        intent = new Intent(context, VideoDetailActivity.class);
                    }
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    context.startActivity(intent);
                }
                break;
            }
            case 11: {
                // Type 11 always opens ArticleActivity and makes no url check.
                Intent intent = new Intent(context, ArticleActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("data", article);
                context.startActivity(intent);
                break;
            }
            case 12: {
                // 短视频
                Intent intent = new Intent(context, ShortVideoPlayerActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The short-video player reads a list, so it receives a one-element list holding
                // this article. channelId is added only when present.
                ArrayList<Article> list = new ArrayList<>();
                list.add(article);
                if (article.getChannelId() != null) {
                    intent.putExtra("channelId", article.getChannelId());
                }
                intent.putParcelableArrayListExtra("data", list);
                context.startActivity(intent);
                break;
            }
            case 1024: {
                // The host comes from AppConfig and the id from clientContentId. For example, id 7
                // ends the link with "?id=7". A null id is concatenated as the text "null".
                AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRdq.html?id=" + article.getClientContentId(), context);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据文章类型打开数字文章
     */
    public static void openDigitalArticleByType(Article article, Context context, String channelTitle, int flags) {
        // This method changes the caller's Article in place. Every "article" in url and html
        // becomes "article-szln", so "/article/5" becomes "/article-szln/5". An "article" already
        // followed by "-szln" is kept, so a second call on the same object changes nothing.
        if (article == null || article.getType() == null) {
            return;
        }
        if (article.getUrl() != null) {
            // replaceAll treats its first argument as a regex. The negative lookahead "(?!-szln)"
            // is what skips occurrences that were already rewritten.
            article.setUrl(article.getUrl().replaceAll("article(?!-szln)", "article-szln"));
        }
        if (article.getHtml() != null) {
            article.setHtml(article.getHtml().replaceAll("article(?!-szln)", "article-szln"));
        }
        switch (article.getType()) {
            case 1: {
                // Type 1 overwrites the html rewritten above with a page link built from the host,
                // clientContentId and divcol. For example, id 5 and divcol 2 end it with
                // "?id=5&divcol=2". The caller's Article keeps this html after the method returns.
                article.setHtml("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRpl.html?id="
                        + article.getClientContentId() + "&divcol=" + article.getDivcol());
                Intent intent = new Intent(context, DigitalArticleActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("data", article);
                intent.putExtra("TITLE", channelTitle);
                context.startActivity(intent);
                break;
            }
            case 2: {
                // Types 2 and 9 send "<iframe" urls to DigitalArticleActivity. Every other url,
                // null included, goes to DigitalVideoDetailActivity, which gets no TITLE extra.
                // uiStyle plays no part here.
                if (article.getUrl() != null && article.getUrl().startsWith("<iframe")) {
                    Intent intent = new Intent(context, DigitalArticleActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    intent.putExtra("TITLE", channelTitle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DigitalVideoDetailActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    context.startActivity(intent);
                }
                break;
            }
            case 3: {
                String jumpUrl = article.getUrl();
                // The split matches openArticleByType type 3, but the url checked here is the
                // rewritten one. A scheme link containing "article" therefore reaches
                // handleBdyScheme with "article-szln" in its place.
                if (jumpUrl == null || jumpUrl.startsWith("http") || jumpUrl.startsWith("https")) {
                    Intent intent = new Intent(context, DigitalArticleActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    intent.putExtra("TITLE", channelTitle);
                    context.startActivity(intent);
                } else if (jumpUrl.contains("//")) {
                    AppRouter.handleBdyScheme(jumpUrl, context, flags);
                }
                break;
            }
            case 4: {
                // This method has no case for type 6, unlike openArticleByType, so a type 6
                // article opens nothing here.
                Intent intent = new Intent(context, DigitalArticleActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("data", article);
                intent.putExtra("TITLE", channelTitle);
                context.startActivity(intent);
                break;
            }
            case 5: {
                // There is no audio style check here, so type 5 always goes to
                // AppRouter.openArticle.
                AppRouter.openArticle(context, article);
                break;
            }
            case 9: {
                if (article.getUrl() != null && article.getUrl().startsWith("<iframe")) {
                    Intent intent = new Intent(context, DigitalArticleActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    intent.putExtra("TITLE", channelTitle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DigitalVideoDetailActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("data", article);
                    context.startActivity(intent);
                }
                break;
            }
            case 11: {
                // Type 11 opens DigitalArticleActivity with the title and makes no url check.
                Intent intent = new Intent(context, DigitalArticleActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("data", article);
                intent.putExtra("TITLE", channelTitle);
                context.startActivity(intent);
                break;
            }
            case 12: {
                Intent intent = new Intent(context, ShortVideoPlayerActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ArrayList<Article> list = new ArrayList<>();
                list.add(article);
                // Unlike openArticleByType, no channelId extra is added here.
                intent.putParcelableArrayListExtra("data", list);
                context.startActivity(intent);
                break;
            }
            case 1024: {
                // This builds the same link as openArticleByType type 1024. The url and html
                // rewrite above does not change it, because only clientContentId is used.
                AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRdq.html?id=" + article.getClientContentId(), context);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 打开专题页
     */
    public static void openSubject(int subjectId, Context context, int flags) {
        Intent intent = new Intent(context, SubjectActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only a positive flags value is added, so 0 or a negative value adds nothing. addFlags
        // ORs values in, so the caller's flags sit beside FLAG_ACTIVITY_NEW_TASK when both apply.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        // The subject id goes under the "data" key, while openAlbum puts its id under "id".
        intent.putExtra("data", subjectId);
        context.startActivity(intent);
    }

    /**
     * 打开专辑页
     */
    public static void openAlbum(int albumId, Context context, int flags) {
        Intent intent = new Intent(context, AlbumActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("id", albumId);
        context.startActivity(intent);
    }
}
