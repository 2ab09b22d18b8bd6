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
}
