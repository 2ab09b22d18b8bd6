package com.selveno.bdarticles.entity;

/**
 * The configuration of a channel content element (list, scroll, square or video strip): the
 * channel it shows, how many articles, its style, and whether it shows a title and a "more" link.
 * A channel id of -1 means no channel page to open.
 */
public class ContentItem {
    private int channelId;
    private int count;
    private int showCount;
    private int style;
    private boolean randomGrab;
    private boolean showTitle;
    private boolean showMore;
    private String title;

    public int getChannelId() {
        return channelId;
    }

    /** How many articles the list and scroll styles ask for. */
    public int getCount() {
        return count;
    }

    /** How many videos the video strip asks for. */
    public int getShowCount() {
        return showCount;
    }

    public int getStyle() {
        return style;
    }

    /** Whether the articles are picked at random instead of newest first. */
    public boolean isRandomGrab() {
        return randomGrab;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public String getTitle() {
        return title;
    }
}
