package com.selveno.bdarticles.entity;

/**
 * A reporter of the video reporter lists: name, department, photo, number of articles, and the
 * follow status as the backend writes it ("0" not followed, anything else followed).
 */
public class VideoJournaList {
    private String id;
    private String reporterName;
    private String department;
    private String reporterPhoto;
    private int articleCount;
    private String followStatus;

    public String getId() {
        return id;
    }

    public String getReporterName() {
        return reporterName;
    }

    public String getDepartment() {
        return department;
    }

    public String getReporterPhoto() {
        return reporterPhoto;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }
}
