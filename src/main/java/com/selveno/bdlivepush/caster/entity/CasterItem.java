package com.selveno.bdlivepush.caster.entity;

import java.util.List;

/**
 * A director console layout or component: its id, name and, for a layout, the video sources it
 * places (ids written with a three-character prefix, e.g. "vid42").
 */
public class CasterItem {
    private String id;
    private String name;
    private List<String> casterLiveVideoIds;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCasterLiveVideoIds() {
        return casterLiveVideoIds;
    }
}
