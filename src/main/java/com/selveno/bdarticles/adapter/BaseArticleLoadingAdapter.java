package com.selveno.bdarticles.adapter;

import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.List;

import event.PlayingEvent;
import event.ReadEvent;

/**
 * Base of the article list adapters that load page by page: the list's screen sets the first page
 * with setData, appends the next ones with addData, tells the rows the list's width, and passes on
 * the playing and read events for lists that show them.
 */
public abstract class BaseArticleLoadingAdapter<T> extends LoadingRecyclerView.LoadingAdapter {

    /** The adapter's own list of rows (not a copy). */
    public abstract List<T> getData();

    /** Shows items instead of the current rows. */
    public abstract void setData(List<T> items);

    /** Appends the next page after the current rows. */
    public abstract void addData(List<T> items);

    /** The list's width in px changed; the row sizes follow it. */
    public abstract void onWidthChanged(int width);

    /** The audio player started or stopped an item; lists without audio rows have nothing to mark. */
    public void onAudioSelected(PlayingEvent event) {
    }

    /** An article was read; lists that show read counts count it. */
    public void onReadNumChanged(ReadEvent event) {
    }
}
