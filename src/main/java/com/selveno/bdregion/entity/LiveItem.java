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
    private Integer fans;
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

    /** 1 when the viewer follows the room's region (or, for a user live, its anchor); null when unknown. */
    public Integer getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public Integer getPlayStatus() {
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

    private int casterType;
    private Caster caster;
    private String pullDomain;
    private String shopJson;
    private String speakShop;
    private int anchorUserType;
    private String synopsis;
    private PreLiveItem anchorLive;
    private int lookBackType;
    private PreLiveItem lookBack;

    /** 1 when the room is run from a director (caster) desk, whose programme feed is then played. */
    public Integer getCasterType() {
        return casterType;
    }

    public Caster getCaster() {
        return caster;
    }

    /** The room's pull addresses as JSON {rtm, ...}. */
    public String getPullDomain() {
        return pullDomain;
    }

    /** The goods the room sells, a JSON array of bdshop Goods; empty when none. */
    public String getShopJson() {
        return shopJson;
    }

    /** The goods being presented now, a JSON bdshop Goods; empty when none. */
    public String getSpeakShop() {
        return speakShop;
    }

    /** 1 when the viewer administers the room's anchor account (may mute members). */
    public int getAnchorUserType() {
        return anchorUserType;
    }

    public String getSynopsis() {
        return synopsis;
    }

    /** The session on air now (its like and view counts), null when the room is not live. */
    public PreLiveItem getAnchorLive() {
        return anchorLive;
    }

    /** 1 when the room shows the replay of its last session while it is off air. */
    public int getLookBackType() {
        return lookBackType;
    }

    /** The replay of the room's last session, null when there is none. */
    public PreLiveItem getLookBack() {
        return lookBack;
    }

    private int noticeType;
    private Long lastEndPlayTime;

    /** 1 when the room shows its notice (the synopsis) while off air. */
    public int getNoticeType() {
        return noticeType;
    }

    /** When the last live ended (epoch ms), null when none did. */
    public Long getLastEndPlayTime() {
        return lastEndPlayTime;
    }
}
