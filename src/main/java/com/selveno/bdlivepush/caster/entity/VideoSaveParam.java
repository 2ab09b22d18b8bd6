package com.selveno.bdlivepush.caster.entity;

/** A video source to add to the director console: kind (3 camera), live type (1 live), name, address. */
public class VideoSaveParam {
    private int type;
    private int liveType;
    private String name;
    private String liveUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }
}
