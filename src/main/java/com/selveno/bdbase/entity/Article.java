package com.selveno.bdbase.entity;

import java.io.Serializable;

/**
 * An article (text, video, audio or link item) as the backend delivers it.
 */
public class Article implements Serializable {
    private String clientContentId;
    private String divcol;
    private String title;
    private String url;

    public String getClientContentId() {
        return clientContentId;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
