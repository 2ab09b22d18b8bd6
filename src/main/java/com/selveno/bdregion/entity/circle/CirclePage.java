package com.selveno.bdregion.entity.circle;

import java.util.List;

/**
 * One page of region-circle videos: its number, the videos and how many there are in all.
 */
public class CirclePage {
    private int pageNum;
    private int total;
    private List<CircleItem> list;

    public int getPageNum() {
        return pageNum;
    }

    public int getTotal() {
        return total;
    }

    public List<CircleItem> getList() {
        return list;
    }
}
