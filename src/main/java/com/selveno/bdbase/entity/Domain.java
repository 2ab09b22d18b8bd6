package com.selveno.bdbase.entity;

import android.os.Parcel;
import android.os.Parcelable;

import json.GsonHolder;

/**
 * A live domain (a TV or radio channel) as the backend delivers it. pull is JSON holding the
 * channel's stream addresses ({"m3u8": ...}); types 0 is TV, 2 is radio (audio). Parcelled as its
 * JSON, so every field travels.
 */
public class Domain implements Parcelable {
    private String id;
    private String showName;
    private String pull;
    private String cover;
    private String back;
    private Integer types;
    private Integer timeShiftDays;
    private String programName;
    private Integer allowMsg;
    private int shows;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }

    public String getCover() {
        return cover;
    }

    public String getBack() {
        return back;
    }

    public Integer getTypes() {
        return types;
    }

    public void setTypes(Integer types) {
        this.types = types;
    }

    /** How many days back (today included) the channel can be played again. */
    public Integer getTimeShiftDays() {
        return timeShiftDays;
    }

    public void setTimeShiftDays(Integer timeShiftDays) {
        this.timeShiftDays = timeShiftDays;
    }

    /** The program on air, when the list that delivered the domain names it. */
    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /** Chat of the domain's room: 0 closed, 1 reviewed before shown, 2 open. */
    public Integer getAllowMsg() {
        return allowMsg;
    }

    public void setAllowMsg(Integer allowMsg) {
        this.allowMsg = allowMsg;
    }

    /** 1 when the channel publishes program guides (its screen shows the date strip). */
    public int getShows() {
        return shows;
    }

    public static final Creator<Domain> CREATOR = new Creator<Domain>() {
        @Override
        public Domain createFromParcel(Parcel in) {
            return GsonHolder.getInstance().getGson().fromJson(in.readString(), Domain.class);
        }

        @Override
        public Domain[] newArray(int size) {
            return new Domain[size];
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
