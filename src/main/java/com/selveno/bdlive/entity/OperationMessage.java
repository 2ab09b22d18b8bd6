package com.selveno.bdlive.entity;

import java.util.List;

/** The messages of an event live: lt the viewers' chat, zb the anchor's posts. */
public class OperationMessage {
    private List<LiveMessage> lt;
    private List<LiveMessage> zb;

    public List<LiveMessage> getLt() {
        return lt;
    }

    public List<LiveMessage> getZb() {
        return zb;
    }
}
