package com.selveno.bdadvertise.entity;

/**
 * A floating advert: its picture and how to draw it (picType 1 APNG, 2 SVGA, other a plain
 * picture), the link a tap opens, where it docks when closed (alignType 1 top, 2 middle, other
 * bottom) and the tabs it shows on (comma-separated tab ids).
 */
public class FloatAdvertise {
    private String pic;
    private int picType;
    private String link;
    private int alignType;
    private String showTabs;

    public String getPic() {
        return pic;
    }

    public int getPicType() {
        return picType;
    }

    public String getLink() {
        return link;
    }

    public int getAlignType() {
        return alignType;
    }

    public String getShowTabs() {
        return showTabs;
    }
}
