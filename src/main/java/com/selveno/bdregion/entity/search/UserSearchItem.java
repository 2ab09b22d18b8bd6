package com.selveno.bdregion.entity.search;

/**
 * A user found by a search: id, name, photo, fan count and whether the signed-in user follows
 * them (1 followed, otherwise not).
 */
public class UserSearchItem {
    private String id;
    private String name;
    private String photo;
    private long fansNum;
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

    public long getFansNum() {
        return fansNum;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
