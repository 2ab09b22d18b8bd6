package com.selveno.bdlive.entity;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdbase.entity.Article;

import java.util.List;

/** The lower part of a TV or radio page: its channels and its articles. */
public class Tv3Page {
    private List<Channel> channels;
    private List<Article> articles;

    public List<Channel> getChannels() {
        return channels;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
