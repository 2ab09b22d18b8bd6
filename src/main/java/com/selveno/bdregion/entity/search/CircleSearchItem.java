package com.selveno.bdregion.entity.search;

/**
 * One mixed search result: type (null or 0 a circle post, 4 a live trailer, any other a live room),
 * the object's id, title and photo, and the object itself as JSON (objInfo).
 */
public class CircleSearchItem {
    private Integer type;
    private String objId;
    private String objTitle;
    private String photo;
    private String objInfo;

    public Integer getType() {
        return type;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjTitle() {
        return objTitle;
    }

    public String getPhoto() {
        return photo;
    }

    public String getObjInfo() {
        return objInfo;
    }
}
