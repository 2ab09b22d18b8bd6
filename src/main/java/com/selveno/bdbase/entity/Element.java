package com.selveno.bdbase.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One element of a configured page, as the backend delivers it: its kind (the name of the view
 * that shows it, e.g. "banner", "iconMenu", "lineMenu"), its title, its JSON configuration and,
 * for banners, the banner records themselves. showTitle 1 puts a title bar above the element and
 * marginBottom (dp) leaves that much space below it.
 */
public class Element implements Serializable {
    private String type;
    private String title;
    private String config;
    private List<Object> list;
    private int showTitle;
    private int marginBottom;

    public Element() {
    }

    /** A copy of other's fields, for subclasses that wrap an element with more state. */
    protected Element(Element other) {
        type = other.type;
        title = other.title;
        config = other.config;
        list = other.list;
        showTitle = other.showTitle;
        marginBottom = other.marginBottom;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getConfig() {
        return config;
    }

    public List<Object> getList() {
        return list;
    }

    public int getShowTitle() {
        return showTitle;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}
