package com.selveno.bdarticles.fragment;

import android.os.Bundle;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;

/** The articles of one media outlet (argument "mediaId"), newest first. */
public class MediaArticleFragment extends ArticleRecordFragment {
    public String mediaId;

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            mediaId = arguments.getString("mediaId");
        }
    }

    /** Whether only the outlet's videos are listed. */
    public boolean videosOnly() {
        return false;
    }

    @Override
    public Single<Result<List<Article>>> request(ArticleApi api, int page, int size) {
        return api.getMediaArticles(mediaId, videosOnly(), page, size);
    }
}
