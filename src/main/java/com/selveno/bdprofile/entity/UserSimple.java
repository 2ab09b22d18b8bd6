package com.selveno.bdprofile.entity;

/**
 * A row of a follows or fans list: the user, their fan count, and follow 1 when the signed-in user
 * follows them.
 */
public class UserSimple {
    private String id;
    private String photo;
    private String name;
    private String autograph;
    private long fans;
    private int follow;

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getAutograph() {
        return autograph;
    }

    public long getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
