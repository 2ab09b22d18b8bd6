package com.selveno.bdregionlive.entity;

/** A member of a live room as its card shows them: name, photo, followed by the viewer, may speak. */
public class LiveMember {
    private String id;
    private String name;
    private String photo;
    private int follow;
    private int speakStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    /** 1 when the viewer follows the member. */
    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    /** 1 may speak, 0 muted in this room. */
    public int getSpeakStatus() {
        return speakStatus;
    }

    public void setSpeakStatus(int speakStatus) {
        this.speakStatus = speakStatus;
    }
}
