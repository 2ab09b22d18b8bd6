/*
 * Shows a panel of other lives that starts hidden and reveals itself only through show(). Each
 * show() call makes it visible at once and starts a fresh fetch via LoadPresenter. A successful
 * fetch replaces lives and refreshes the adapter, so the panel first shows whatever the previous
 * load left. The adapter binds each live's name and first photo from lives. A tap hides the panel
 * first and then hands that live to itemClickListener.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;

import java.util.ArrayList;
import java.util.List;

import api.LiveApiService;
import callback.LoadCallback;
import image.ImageLoader;
import network.ApiClient;
import presenter.LoadPresenter;

/**
 * The "more lives" panel of an event live page: the other event lives on show, loaded each time
 * the panel is shown; a tap hands the live to the item listener.
 */
public class MoreLiveView extends LinearLayout {

    /** Told which live was picked. */
    public interface ItemClickListener {
        void onItemClick(HDLive live);
    }

    public final RecyclerView listView;
    /**
     * The adapter's backing list; it is only rewritten by a successful load in show().
     */
    public final List<HDLive> lives = new ArrayList<>();
    public ItemClickListener itemClickListener;

    public MoreLiveView(Context context) {
        this(context, null);
    }

    public MoreLiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_more_live, this);
        listView = findViewById(R.id.more_live_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new LiveAdapter());
        // Hidden until show() is called; hide() and a tap on an item put it back to this state.
        setVisibility(GONE);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each call sends a new request, even while the panel is already showing.
     */
    public void show() {
        setVisibility(VISIBLE);
        new LoadPresenter<List<HDLive>>(getContext(), null, new LoadCallback<List<HDLive>>() {
            @Override
            public void success(List<HDLive> data) {
                // Cleared before adding so repeated show() calls don't pile up duplicates; a null
                // result leaves the panel with an empty list.
                lives.clear();
                if (data != null) {
                    lives.addAll(data);
                }
                // A full refresh, since the whole list is replaced rather than edited.
                listView.getAdapter().notifyDataSetChanged();
            }

            // A failed load changes nothing: the previous list and the visibility stay as they
            // were.
            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        }) {
        }.execute(ApiClient.getInstance(getContext()).getRetrofit().create(LiveApiService.class).getLives(0));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public class LiveAdapter extends RecyclerView.Adapter<LiveHolder> {
        @NonNull
        @Override
        public LiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_live, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LiveHolder holder, int position) {
            // Adapter positions map one to one onto lives.
            HDLive live = lives.get(position);
            holder.title.setText(live.getName());
            ImageLoader.load(getContext(), live.getFirstPhoto(), holder.cover, com.selveno.bdviews.R.drawable.pic_loading_r4);
            holder.itemView.setOnClickListener(v -> {
                // The panel closes even when no listener is set; the listener is told after it has
                // gone.
                hide();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(live);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lives.size();
        }
    }

    /**
     * Caches the cover and title views of one item_more_live row.
     */
    public static class LiveHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;

        public LiveHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.more_live_cover);
            title = itemView.findViewById(R.id.more_live_title);
        }
    }
}
