package com.selveno.bdadvertise.entity;

/**
 * The start-up pop-up advert: its picture and the link a tap opens.
 */
public class PopWindow {
    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
