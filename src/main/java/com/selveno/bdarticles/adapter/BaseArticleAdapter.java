package com.selveno.bdarticles.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the plain article list adapters: the list's screen reaches the rows through getData
 * (to update an item after an event, or to hand the list on).
 */
public abstract class BaseArticleAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    /** The adapter's own list of rows (not a copy). */
    public abstract List<T> getData();
}
