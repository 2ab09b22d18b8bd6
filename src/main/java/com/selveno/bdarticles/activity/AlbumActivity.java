/*
 * Fills the shared article-set screen with one album, asking the article API for the id in the
 * "id" extra.
 */
package com.selveno.bdarticles.activity;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;

/** An album of articles (extra "id", an int). */
public class AlbumActivity extends ArticleSetActivity {
    @Override
    public Single<Result<Album>> request(ArticleApi api) {
        // A missing extra asks for album 0.
        return api.getAlbum(getIntent().getIntExtra("id", 0));
    }
}
