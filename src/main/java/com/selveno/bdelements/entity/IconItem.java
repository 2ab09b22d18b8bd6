package com.selveno.bdelements.entity;

/**
 * One icon of an icon menu or button element: title, link, icon picture and its position in
 * the menu. Items sort by position, lowest first.
 */
public class IconItem implements Comparable<IconItem> {
    private String title;
    private String link;
    private String icon;
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(IconItem other) {
        return Integer.compare(position, other.position);
    }
}
