package com.selveno.bdarticles.entity;

/**
 * One stretch of reading an article on a device, reported when it starts (no id yet: the server
 * opens a record and returns its id) and again with the end time when it ends.
 */
public class ArtReadTime {
    private String id;
    private String articleId;
    private String deviceId;
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
