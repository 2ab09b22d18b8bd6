package com.selveno.bdarticles.activity;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;

/** A subject (special topic) of articles (extra "data", an int). */
public class SubjectActivity extends ArticleSetActivity {
    @Override
    public Single<Result<Album>> request(ArticleApi api) {
        return api.getSubject(getIntent().getIntExtra("data", 0));
    }
}
