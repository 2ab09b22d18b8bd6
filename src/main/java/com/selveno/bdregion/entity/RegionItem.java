package com.selveno.bdregion.entity;

/**
 * A region as its main page shows it: name, photo, synopsis, the parent region, its fan count,
 * whether the signed-in user follows it (1) and whether its videos are reviewed (examineType 1).
 */
public class RegionItem {
    private String id;
    private String regionName;
    private String photo;
    private String synopsis;
    private int follow;
    private int fansNum;
    private int examineType;
    private RegionItem parent;

    public String getId() {
        return id;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public int getFollow() {
        return follow;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getExamineType() {
        return examineType;
    }

    public RegionItem getParent() {
        return parent;
    }
}
