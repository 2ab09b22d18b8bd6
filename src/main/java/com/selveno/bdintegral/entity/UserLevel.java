package com.selveno.bdintegral.entity;

/**
 * A user's level by points: its name and icon.
 */
public class UserLevel {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
