package com.selveno.grid.entity;

/**
 * A push that an RTC room has started: the "extra" part of the payload ({roomId}) with the
 * title and text of its body.
 */
public class RtcPushMessageStart {
    private String roomId;
    private String title;
    private String content;

    public String getRoomId() {
        return roomId;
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
