package com.obrovel.app.entity;

/**
 * Region totals: registered users and article reads.
 */
public class TotalCount {
    private Long userNum;
    private Long clickNum;

    public Long getUserNum() {
        return userNum;
    }

    public Long getClickNum() {
        return clickNum;
    }
}
