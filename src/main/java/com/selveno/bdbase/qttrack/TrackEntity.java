/*
 * Holds the details of one tracked content tap, each field with a plain getter and setter.
 * TrackUtil.track copies every getter into the parameter map of a "content_click" event, with the
 * page name under the key "page".
 */
package com.selveno.bdbase.qttrack;

/** What a tracked tap opened: the content's id, author, title, type and publish time, and the page. */
public class TrackEntity {
    private String id;
    private String author;
    private String title;
    private String type;
    /**
     * A boxed Long, so it stays null until set, and track puts that null into the parameter map as
     * it is.
     */
    private Long publishTime;
    private String pageName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
