/*
 * Carries the backend's home header settings plus filePath. Every field is a nullable boxed or
 * String value with a plain getter and setter.
 */
package com.obrovel.app.entity;

/**
 * The home header image as the backend sends it (url, open flag 0 = shown, size in px) and the
 * local file it was saved to.
 */
public class HeadData {
    private String appHomeHeader;
    /**
     * May be null when the backend omits it, so unboxing it without a null check throws.
     */
    private Integer appHomeHeaderOpen;
    /**
     * Width and height in pixels, e.g. 750 by 300 gives a 2.5 aspect ratio; either may be null.
     */
    private Integer appHomeHeaderWidth;
    private Integer appHomeHeaderHeight;
    /**
     * Set by the app rather than read from the backend; null until something stores a path.
     */
    private String filePath;

    public String getAppHomeHeader() {
        return appHomeHeader;
    }

    public void setAppHomeHeader(String appHomeHeader) {
        this.appHomeHeader = appHomeHeader;
    }

    public Integer getAppHomeHeaderOpen() {
        return appHomeHeaderOpen;
    }

    public void setAppHomeHeaderOpen(Integer appHomeHeaderOpen) {
        this.appHomeHeaderOpen = appHomeHeaderOpen;
    }

    public Integer getAppHomeHeaderWidth() {
        return appHomeHeaderWidth;
    }

    public void setAppHomeHeaderWidth(Integer appHomeHeaderWidth) {
        this.appHomeHeaderWidth = appHomeHeaderWidth;
    }

    public Integer getAppHomeHeaderHeight() {
        return appHomeHeaderHeight;
    }

    public void setAppHomeHeaderHeight(Integer appHomeHeaderHeight) {
        this.appHomeHeaderHeight = appHomeHeaderHeight;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
