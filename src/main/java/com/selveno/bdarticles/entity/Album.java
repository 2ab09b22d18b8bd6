package com.selveno.bdarticles.entity;

import com.selveno.bdbase.entity.Article;

import java.util.List;

/** An album or subject: a titled set of articles with a cover and a description. */
public class Album {
    private int id;
    private String title;
    private String description;
    private String cover;
    private List<Article> articles;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
