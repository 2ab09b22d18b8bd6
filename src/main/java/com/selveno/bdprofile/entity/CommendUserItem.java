package com.selveno.bdprofile.entity;

/**
 * A recommended user: id, name, avatar, signature, and follow 1 when the current user follows them.
 */
public class CommendUserItem {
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
}
