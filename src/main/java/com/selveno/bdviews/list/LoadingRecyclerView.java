package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for lists that load page by page, and its adapter base, LoadingAdapter. The
 * states name what a list footer shows: STATE_LOAD_MORE (more pages to load) and STATE_NO_MORE
 * (all loaded).
 */
public class LoadingRecyclerView extends RecyclerView {
    public static final int STATE_LOAD_MORE = 0;
    public static final int STATE_NO_MORE = 1;

    public LoadingRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LoadingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An adapter whose rows are given by layout: getItemLayout(position) returns the row's layout
     * resource, which is also its view type. The adapter inflates it and hands the view to
     * onCreateItemHolder.
     */
    public abstract static class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract int getDataCount();

        /** The layout resource of the row at position; rows with one layout share a view type. */
        public abstract int getItemLayout(int position);

        /** viewType is the layout resource that itemView was inflated from. */
        public abstract RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType);

        public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

        @Override
        public int getItemCount() {
            return getDataCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getItemLayout(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return onCreateItemHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindItemHolder(holder, position);
        }
    }
}
