/*
 * Holds the data of a half-line menu element: two entries, numbered 1 and 2, each made of a title,
 * describe text, icon and link, read and set through plain getters and setters with no checks.
 */
package com.selveno.bdelements.entity;

/**
 * The two half-width entries of a half-line menu element, each with a title, a short
 * description, an icon and a link.
 */
public class HalfLineMenu {
    /**
     * Fields ending in 1 describe the first entry; any field left unset stays null.
     */
    private String title1;
    private String describe1;
    private String icon1;
    private String link1;
    /**
     * Fields ending in 2 describe the second entry, in the same order as the first.
     */
    private String title2;
    private String describe2;
    private String icon2;
    private String link2;

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getDescribe1() {
        return describe1;
    }

    public void setDescribe1(String describe1) {
        this.describe1 = describe1;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getLink1() {
        return link1;
    }

    public void setLink1(String link1) {
        this.link1 = link1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getDescribe2() {
        return describe2;
    }

    public void setDescribe2(String describe2) {
        this.describe2 = describe2;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getLink2() {
        return link2;
    }

    public void setLink2(String link2) {
        this.link2 = link2;
    }
}
