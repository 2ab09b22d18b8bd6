package com.selveno.bdconference.entity;

/**
 * A conference notice from a push: the conference id ("meetingsId") with its title and text.
 */
public class ConferenceNotifyMessage {
    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
