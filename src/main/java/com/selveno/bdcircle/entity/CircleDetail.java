package com.selveno.bdcircle.entity;

/**
 * A circle one can post into: its id, name and cover.
 */
public class CircleDetail {
    private String id;
    private String name;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
