package com.selveno.bdconference.entity;

import java.io.Serializable;

/**
 * A conference sign-in: who started it (userId, userName), when (createTime, ms) and for how many
 * minutes it stays open (endTime). status 0 = open; recordType 0 = a sign-in the attendees answer.
 */
public class SignItem implements Serializable {
    private String id;
    private String activityId;
    private String userId;
    private String userName;
    private Integer status;
    private Integer recordType;
    private Long createTime;
    private Integer endTime;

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

    public Integer getStatus() {
        return status;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getEndTime() {
        return endTime;
    }
}
