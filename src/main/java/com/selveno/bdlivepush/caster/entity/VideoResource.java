package com.selveno.bdlivepush.caster.entity;

/** A video source of the director console: its id, name, kind (3 the anchor's camera) and address. */
public class VideoResource {
    private int id;
    private String name;
    private int type;
    private String liveUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getLiveUrl() {
        return liveUrl;
    }
}
