package com.selveno.bdelements.entity;

/**
 * Settings of a banner element from the page configuration: picture aspect (width and height),
 * whether titles show, the banner ids and region to load, the style type, the indicator kind
 * (1 full width, else dots at the right), the auto-scroll interval in milliseconds and whether
 * video banners play.
 */
public class BannerConfig {
    private double width;
    private double height;
    private boolean showTitle;
    private String ids;
    private int type;
    private int indicator;
    private int intervalTime;
    private String region;
    private boolean enableVideo;

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }
}
