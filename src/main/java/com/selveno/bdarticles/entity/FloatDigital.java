package com.selveno.bdarticles.entity;

/**
 * The floating entry of the digital page: its icon (picType 1 APNG, 2 SVGA, other a plain
 * picture), the link a tap opens, and whether it is shown (show 0 hides it).
 */
public class FloatDigital {
    private String icon;
    private String link;
    private int picType;
    private int show;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
