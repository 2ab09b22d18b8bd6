package com.selveno.bdprofile.entity;

/**
 * A user recommended to the signed-in user, with why (msg, e.g. "可能认识的人") and whether they are
 * followed already.
 */
public class CommendUser {
    private String id;
    private String photo;
    private String name;
    private String msg;
    private boolean followed;

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
