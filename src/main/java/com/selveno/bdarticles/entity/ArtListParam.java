package com.selveno.bdarticles.entity;

import java.util.List;

/** A request for a page of a channel's articles in random order, optionally only those with the given tags. */
public class ArtListParam {
    private int channelid;
    private int page;
    private int size;
    private List<String> tagids;

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTagids(List<String> tagids) {
        this.tagids = tagids;
    }

    public int getChannelid() {
        return channelid;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }
}
