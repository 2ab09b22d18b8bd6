package com.selveno.bdregion.entity;

/**
 * A circle post: its author and text, and how often it was liked.
 */
public class Theme {
    private String id;
    private String userId;
    private String userName;
    private String content;
    private int likeNum;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public int getLikeNum() {
        return likeNum;
    }
}
