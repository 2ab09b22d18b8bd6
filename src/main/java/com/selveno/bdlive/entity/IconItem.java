/*
 * Plain holder with a getter and setter for each field and no checks: the strings stay null until
 * set, and position is an int, so it reads 0 until set.
 */
package com.selveno.bdlive.entity;

/** An icon of a special page: picture, title, link and its configured position. */
public class IconItem {
    private String icon;
    private String link;
    private String title;
    private int position;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
