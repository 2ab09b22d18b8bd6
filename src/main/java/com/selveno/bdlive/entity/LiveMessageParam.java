/*
 * Plain holder with a getter and setter for each of its four fields and no checks; every field is
 * a reference type, so each stays null until set.
 */
package com.selveno.bdlive.entity;

/** A chat message to send to a live room (activityId) under the room's chat rule (allowMsg). */
public class LiveMessageParam {
    private String activityId;
    /**
     * Boxed, so null means unset; the values follow HDLive.getAllowMsg: 0 closed, 1 reviewed, 2
     * open.
     */
    private Integer allowMsg;
    private String content;
    private String activityName;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getAllowMsg() {
        return allowMsg;
    }

    public void setAllowMsg(Integer allowMsg) {
        this.allowMsg = allowMsg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
