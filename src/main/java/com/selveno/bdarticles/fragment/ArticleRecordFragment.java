/*
 * Supplies, for articles, the row text, picture and tap action that RecordListFragment asks for,
 * leaving the page request to subclasses.
 */
package com.selveno.bdarticles.fragment;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdbase.entity.Article;

import format.TimeFormatter;

/** A record list of articles: title, source and publish time; a tap opens the article. */
public abstract class ArticleRecordFragment extends RecordListFragment<Article> {
    @Override
    public String titleOf(Article article) {
        return article.getTitle();
    }

    @Override
    public String detailOf(Article article) {
        // The two spaces follow the source only when it exists, so a null time leaves the source
        // with trailing spaces and a null source gives the time alone.
        String source = article.getSource() == null ? "" : article.getSource() + "  ";
        return article.getPublishedTime() == null ? source : source + TimeFormatter.format(article.getPublishedTime());
    }

    @Override
    public String pictureOf(Article article) {
        return article.getFirstCover();
    }

    @Override
    public void open(Article article) {
        ArticleNavigator.openArticle(article, requireContext());
    }
}
