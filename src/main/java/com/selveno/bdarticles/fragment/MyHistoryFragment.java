/*
 * Feeds the reading history into RecordListFragment page by page, with the rows and taps handled
 * as in ArticleRecordFragment.
 */
package com.selveno.bdarticles.fragment;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;

/** The articles the signed-in user read, latest first. */
public class MyHistoryFragment extends ArticleRecordFragment {
    @Override
    public Single<Result<List<Article>>> request(ArticleApi api, int page, int size) {
        return api.getHistory(page, size);
    }
}
