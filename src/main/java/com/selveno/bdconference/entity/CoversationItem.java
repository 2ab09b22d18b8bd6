package com.selveno.bdconference.entity;

import java.io.Serializable;

/**
 * One entry of a conference chat. type is the way the page shows it: 0 a notice line, 1 another
 * sender's message, 2 the user's own, -1 a notice that retries the connection when tapped.
 * contentType 1 means content is an image URL, otherwise it is text.
 */
public class CoversationItem implements Serializable {
    private String id;
    private String activityId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private int contentType;
    private Long createTime;
    private int type;

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
