package com.selveno.bdlive.entity;

import android.os.Parcel;
import android.os.Parcelable;

import json.GsonHolder;

/**
 * An event ("activity") live. direction 0 is a horizontal live, other values vertical. status: 0
 * not started, 1 live, 2 ended (replay being made), 3 replay. allowMsg: 0 chat closed, 1 reviewed,
 * 2 open. startTime is in ms. Parcelled as its JSON.
 */
public class HDLive implements Parcelable {
    private String id;
    private String name;
    private Integer direction;
    private Integer status;
    private String liveUrl;
    private String backUrl;
    private String firstPhoto;
    private String verticalCoverImg;
    private Long clicks;
    private Long likes;
    private Integer showClicks;
    private Integer isMainRole;
    private Integer isSuperLeague;
    private Integer defaultInterface;
    private Long startTime;
    private Integer allowMsg;
    private String domainName;
    private String mdescribe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getStatus() {
        return status;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getFirstPhoto() {
        return firstPhoto;
    }

    public String getVerticalCoverImg() {
        return verticalCoverImg;
    }

    public Long getClicks() {
        return clicks;
    }

    public void setClicks(Long clicks) {
        this.clicks = clicks;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    /** 1 hides the click count. */
    public Integer getShowClicks() {
        return showClicks;
    }

    /** 0 when the viewer may not share (the button clears the screen instead). */
    public Integer getIsMainRole() {
        return isMainRole;
    }

    /** 0 for a league live, which gets the league background. */
    public Integer getIsSuperLeague() {
        return isSuperLeague;
    }

    /** The tab shown first: 0 anchor posts, 1 chat. */
    public Integer getDefaultInterface() {
        return defaultInterface;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getAllowMsg() {
        return allowMsg;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getMdescribe() {
        return mdescribe;
    }

    public static final Creator<HDLive> CREATOR = new Creator<HDLive>() {
        @Override
        public HDLive createFromParcel(Parcel in) {
            return GsonHolder.getInstance().getGson().fromJson(in.readString(), HDLive.class);
        }

        @Override
        public HDLive[] newArray(int size) {
            return new HDLive[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHolder.getInstance().getGson().toJson(this));
    }
}
