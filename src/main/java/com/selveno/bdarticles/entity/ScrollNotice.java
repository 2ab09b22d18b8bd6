package com.selveno.bdarticles.entity;

/**
 * The configuration of a scrolling notice element. Type 1 scrolls the notices of the channels
 * listed in channels (a tap opens the channel); any other type scrolls the newest articles of
 * channel_id (a tap opens the article). total_count items are shown show_count per page, beside
 * the icon pic, whose width picWith is given in px at a 2x density.
 */
public class ScrollNotice {
    private int type;
    private String channels;
    private int channel_id;
    private int total_count;
    private int show_count;
    private Integer picWith;
    private String pic;

    public int getType() {
        return type;
    }

    public String getChannels() {
        return channels;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getShow_count() {
        return show_count;
    }

    public Integer getPicWith() {
        return picWith;
    }

    public String getPic() {
        return pic;
    }
}
