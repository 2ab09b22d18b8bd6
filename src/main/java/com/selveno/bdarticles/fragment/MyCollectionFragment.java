package com.selveno.bdarticles.fragment;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;

/** The signed-in user's collected articles, latest first. */
public class MyCollectionFragment extends ArticleRecordFragment {
    @Override
    public Single<Result<List<Article>>> request(ArticleApi api, int page, int size) {
        return api.getCollects(page, size);
    }

    /** Coming back (e.g. after taking an article out of the collection) shows the current list. */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getAdapter() != null && !records.isEmpty()) {
            page = 1;
            loadPage();
        }
    }
}
