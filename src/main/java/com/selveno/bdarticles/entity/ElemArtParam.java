package com.selveno.bdarticles.entity;

/**
 * The request of a page element for a channel's articles: which channel, how many, whether only
 * articles with a picture, the order (1 newest first, 2 random, 0 by the channel's own order),
 * whether only recommended ones (commend 1) and the source filter the element passes on.
 */
public class ElemArtParam {
    private int channelId;
    private int size;
    private boolean needpic;
    private int orderType;
    private int commend;
    private int source;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isNeedpic() {
        return needpic;
    }

    public void setNeedpic(boolean needpic) {
        this.needpic = needpic;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getCommend() {
        return commend;
    }

    public void setCommend(int commend) {
        this.commend = commend;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
