package com.selveno.bdprofile.entity;

/**
 * A user page's counters as seen by the viewer: follow 1 when the viewer follows the user
 * (followType tells how), likes received, users followed, posts published and fans.
 */
public class CountItem {
    private int follow;
    private int followType;
    private int like;
    private int followNum;
    private int pub;
    private int fans;

    public int getFollow() {
        return follow;
    }

    public int getFollowType() {
        return followType;
    }

    public int getLike() {
        return like;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getPub() {
        return pub;
    }

    public int getFans() {
        return fans;
    }
}
