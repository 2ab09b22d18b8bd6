package com.selveno.bdcircle.adapter;

import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the circle post lists: the posts in dataList, replaced by setData, extended by a loaded
 * page through appendData, and laid out again for a new list width by updateWidth.
 */
public abstract class CircleThemeAdapter extends LoadingRecyclerView.LoadingAdapter {
    public final List dataList = new ArrayList();

    public abstract void setData(List newData);

    public abstract void appendData(List moreData);

    public abstract void updateWidth(int width);

    /** The posts shown (the live list). */
    public List getData() {
        return dataList;
    }
}
