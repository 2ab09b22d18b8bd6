package com.selveno.bdregion.entity;

/**
 * A fan of a region: the user's id, name, photo and signature, and whether the signed-in user
 * follows them (1 followed, otherwise not).
 */
public class RegionFollowUser {
    private String id;
    private String name;
    private String photo;
    private String autograph;
    private int follow;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAutograph() {
        return autograph;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
