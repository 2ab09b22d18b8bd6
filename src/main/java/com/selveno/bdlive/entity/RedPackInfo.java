package com.selveno.bdlive.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A red packet of an event live. A viewer takes part, then must stay duration ms in the room
 * (taskType 1) before the packet can be claimed; taskType 0 needs no stay. endTime (ms) closes it.
 */
public class RedPackInfo {
    private String id;
    private boolean participated;
    private boolean participatedAndCompleted;
    private long endTime;
    private long duration;
    private int taskType;
    private String taskConfig;

    public RedPackInfo() {
    }

    /** Reads the packet pushed by the live socket (event 1001). */
    public RedPackInfo(JSONObject json) throws JSONException {
        id = json.getString("id");
        participated = json.optBoolean("participated");
        participatedAndCompleted = json.optBoolean("participatedAndCompleted");
        endTime = json.getLong("endTime");
        duration = json.optLong("duration");
        taskType = json.optInt("taskType");
        taskConfig = json.optString("taskConfig", null);
    }

    public String getId() {
        return id;
    }

    public boolean isParticipated() {
        return participated;
    }

    public boolean isParticipatedAndCompleted() {
        return participatedAndCompleted;
    }

    public void setParticipatedAndCompleted(boolean participatedAndCompleted) {
        this.participatedAndCompleted = participatedAndCompleted;
    }

    public long getEndTimeLong() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getTaskConfig() {
        return taskConfig;
    }
}
