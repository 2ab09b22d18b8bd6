package com.selveno.bdarticles.activity;

import config.AppConfig;

/** The article page: the article's web page (by id and column) with the comment and share bar. */
public class ArticleActivity extends ArticleBaseActivity {
    @Override
    public String getUrl() {
        return "https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRpl.html?id=" + articleId + "&divcol=" + divcol;
    }
}
