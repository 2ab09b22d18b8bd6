package com.selveno.bdarticles.entity;

/** A tab of the industry element: a channel and the title its tab shows. */
public class IndustryItem {
    private int channelId;
    private String title;

    public int getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }
}
