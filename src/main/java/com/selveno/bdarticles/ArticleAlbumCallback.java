package com.selveno.bdarticles;

import android.content.Context;

import com.selveno.bdarticles.activity.HangActivity;
import com.selveno.bdarticles.activity.NewsDateActivity;
import com.selveno.bdarticles.activity.VideoPlayListActivity;
import com.selveno.bdarticles.entity.Channel;

import app.router.AlbumRouter;
import config.FragmentFactory;
import loader.ChannelLoader;

/**
 * How AppRouter opens this module's pages: articles by id, albums, subjects, channels, the study page
 * and news by date. The album item, album page, category and digital (szln) pages belong to no
 * screen of this module whose kind is known, so those requests open nothing.
 */
public class ArticleAlbumCallback implements AlbumRouter.AlbumCallback {
    @Override
    public void openAlbum(Integer id, Context context, int hanxinStyle) {
        ArticleNavigator.openAlbum(id, context, hanxinStyle);
    }

    @Override
    public void openAlbumItem(Context context, int hanxinStyle, String key, String showSubject) {
    }

    @Override
    public void openAlbumPage(Context context, int hanxinStyle, int categ, String channelId) {
    }

    /** showSubject is the article's column (divcol). */
    @Override
    public void openArticle(String articleId, String showSubject, Context context, int hanxinStyle) {
        ArticleNavigator.fetchAndOpen(articleId, showSubject, context, hanxinStyle);
    }

    @Override
    public void openCategory(Context context, int hanxinStyle, int categoryId) {
    }

    /** Loads the channel and opens it as its type says: a video channel's playlist, else its news by date. */
    @Override
    public void openChannel(int channelId, Context context, int hanxinStyle) {
        new ChannelLoader(context, null, new ChannelLoader.Callback() {
            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void onLoaded(Channel channel) {
                if (channel.getType() == FragmentFactory.TYPE_VIDEO_CHANNEL) {
                    VideoPlayListActivity.start(context, channelId, null, null);
                } else {
                    NewsDateActivity.startWithDetails(context, channelId, channel.getColumnName(), channel.getIcon(), 0);
                }
            }
        }).load(channelId);
    }

    @Override
    public void openHangPage(Context context, int hanxinStyle, int id) {
        HangActivity.launch(context, hanxinStyle, id);
    }

    @Override
    public void openNewspage(Context context, int hanxinStyle, int newspageId) {
        NewsDateActivity.startWithChannel(context, hanxinStyle, newspageId);
    }

    @Override
    public void openPageSzln(int id, Context context, int hanxinStyle) {
    }

    @Override
    public void openPageSzlnGg(int id, Context context, int hanxinStyle) {
    }

    @Override
    public void openSubjectAlbum(int subjectId, Context context, int hanxinStyle) {
        ArticleNavigator.openSubject(subjectId, context, hanxinStyle);
    }
}
