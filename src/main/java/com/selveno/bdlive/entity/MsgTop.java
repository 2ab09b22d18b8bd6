package com.selveno.bdlive.entity;

/** An anchor post pinned (top 1) or unpinned (top 0) to the head of the anchor list. */
public class MsgTop {
    private String id;
    private Integer top;

    public String getId() {
        return id;
    }

    public Integer getTop() {
        return top;
    }
}
