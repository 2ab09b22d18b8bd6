package com.selveno.bdconference.entity;

import java.io.Serializable;

/**
 * A watching record of a conference: the conference (meetId) and the record the backend opened for
 * this viewing (id as answered, recordId when it is sent back to be saved).
 */
public class Time implements Serializable {
    private String id;
    private String meetId;
    private String recordId;

    public String getId() {
        return id;
    }

    public String getMeetId() {
        return meetId;
    }

    public void setMeetId(String meetId) {
        this.meetId = meetId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
