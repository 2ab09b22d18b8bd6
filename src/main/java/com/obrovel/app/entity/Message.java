package com.obrovel.app.entity;

/**
 * A push message as the notification shows it: the "body" part of a push payload
 * ({title, text, content, photo}) and the link it opens.
 */
public class Message {
    private String title;
    private String text;
    private String content;
    private String photo;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
