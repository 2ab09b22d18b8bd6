package com.selveno.bdregion.entity;

/**
 * A live room: a region's (type 1) or a user's, with its region and user, title, cover, fan
 * count and play status (1 playing).
 */
public class LiveItem {
    private String id;
    private String liveId;
    private Integer type;
    private String userId;
    private String userPhoto;
    private String regionId;
    private String regionName;
    private String regionPhoto;
    private String title;
    private String cover;
    private int fans;
    private int playStatus;
    private Long lastPlayTime;
    private String userName;
    private int casterPlayStatus;

    public String getId() {
        return id;
    }

    public String getLiveId() {
        return liveId;
    }

    public Integer getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionPhoto() {
        return regionPhoto;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /** When the room last went live (epoch ms), null when it never did. */
    public Long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    /** 1 while the anchor's own (user) live is on air. */
    public int getCasterPlayStatus() {
        return casterPlayStatus;
    }

    private String parentRegionName;
    private PreLiveItem notice;
    private long playNum;

    /** The name of the region's parent region. */
    public String getParentRegionName() {
        return parentRegionName;
    }

    /** The room's coming trailer, null when none is announced. */
    public PreLiveItem getNotice() {
        return notice;
    }

    /** How many lives the room has held. */
    public long getPlayNum() {
        return playNum;
    }
}
