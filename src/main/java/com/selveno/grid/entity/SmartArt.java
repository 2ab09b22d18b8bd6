package com.selveno.grid.entity;

/**
 * A content item of the smart grid: title, street (shown as its source), publish time in ms,
 * cover photo, the label of its work area, and the link a tap opens.
 */
public class SmartArt {
    private String title;
    private String streetName;
    private Long pubtimeL;
    private String photo;
    private String lable;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getStreetName() {
        return streetName;
    }

    public Long getPubtimeL() {
        return pubtimeL;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLable() {
        return lable;
    }

    public String getLink() {
        return link;
    }
}
