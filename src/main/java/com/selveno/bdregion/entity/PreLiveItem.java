package com.selveno.bdregion.entity;

/**
 * A live trailer (or the replay it became): its title, start time in epoch milliseconds and the
 * live room (anchor) it belongs to.
 */
public class PreLiveItem {
    private String id;
    private String title;
    private long startTime;
    private LiveItem anchor;
    private String anchorId;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public LiveItem getAnchor() {
        return anchor;
    }

    /** The user id of the trailer's anchor. */
    public String getAnchorId() {
        return anchorId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private long likeNum;
    private long lookNum;
    private String backUrl;
    private long liveTime;

    public long getLikeNum() {
        return likeNum;
    }

    public long getLookNum() {
        return lookNum;
    }

    /** The replay's video address. */
    public String getBackUrl() {
        return backUrl;
    }

    /** How long the session lasted (ms). */
    public long getLiveTime() {
        return liveTime;
    }
}
