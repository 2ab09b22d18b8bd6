package com.selveno.bdelements.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A configured page (a channel tab or an element page): its id, its type (which kind of screen
 * shows it; 12 is an album page), its title, its JSON configuration and whether it is among the
 * user's channels (commended: 1 yes, 0 no, 2 fixed).
 */
public class Page implements Parcelable {
    private Long id;
    private int type;
    private String title;
    private String config;
    private Integer commended;
    /** The tab's look: 1 an image tab (navImageNor / navImageSel, width by imageRatio), else text. */
    private Integer navType;
    private String navImageNor;
    private String navImageSel;
    private Double imageRatio;
    /** The header image shown while the tab is selected, and its width-to-height ratio. */
    private String navBackImg;
    private Double backRatio;
    private Integer navLogoStyle;

    public Page() {
    }

    protected Page(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        type = in.readInt();
        title = in.readString();
        config = in.readString();
        commended = (Integer) in.readValue(Integer.class.getClassLoader());
        navType = (Integer) in.readValue(Integer.class.getClassLoader());
        navImageNor = in.readString();
        navImageSel = in.readString();
        imageRatio = (Double) in.readValue(Double.class.getClassLoader());
        navBackImg = in.readString();
        backRatio = (Double) in.readValue(Double.class.getClassLoader());
        navLogoStyle = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getConfig() {
        return config;
    }

    public Integer getCommended() {
        return commended;
    }

    public void setCommended(Integer commended) {
        this.commended = commended;
    }

    public Integer getNavType() {
        return navType;
    }

    public String getNavImageNor() {
        return navImageNor;
    }

    public String getNavImageSel() {
        return navImageSel;
    }

    public Double getImageRatio() {
        return imageRatio;
    }

    public String getNavBackImg() {
        return navBackImg;
    }

    public Double getBackRatio() {
        return backRatio;
    }

    public Integer getNavLogoStyle() {
        return navLogoStyle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(config);
        dest.writeValue(commended);
        dest.writeValue(navType);
        dest.writeString(navImageNor);
        dest.writeString(navImageSel);
        dest.writeValue(imageRatio);
        dest.writeString(navBackImg);
        dest.writeValue(backRatio);
        dest.writeValue(navLogoStyle);
    }
}
