package com.selveno.bdlive.entity;

/**
 * One message of a live room: a viewer's chat line or an anchor post. type 1 is a chat message;
 * status 1 means it passed review. image is the address of a picture sent with it, if any.
 */
public class LiveMessage {
    private String id;
    private String activityId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private String image;
    private String link;
    private Integer type;
    private Integer status;
    private Long createTime;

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

    public String getImage() {
        return image;
    }

    /** An anchor post's link, if any. */
    public String getLink() {
        return link;
    }

    public Integer getType() {
        return type;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /** The text of the message without its picture (what danmaku shows). */
    public String getTextOnly() {
        return content == null ? "" : content;
    }
}
