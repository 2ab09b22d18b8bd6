package com.selveno.bdelements.entity;

/**
 * One card of a link square element: title, link, cover picture, source name and publish
 * time in seconds.
 */
public class LinkSquare {
    private String title;
    private String link;
    private String cover;
    private String source;
    private Long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
