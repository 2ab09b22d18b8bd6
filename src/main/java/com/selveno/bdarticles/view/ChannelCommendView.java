/*
 * Shows a titled, horizontally scrolling row of recommended channels. bindData sets the title and
 * loads channels for the given id string. One ChannelLoader is created on the first load and
 * reused after that: its success callback replaces the channels list and refreshes the adapter,
 * and its finish callback hides the section when nothing is held. The inner adapter reads the
 * outer channels field directly for both its size and each row, binding the icon, name and
 * description and opening the channel page on a tap.
 */
package com.selveno.bdarticles.view;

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

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdviews.text.FontTextView;

import loader.ChannelLoader;

import java.util.List;

import callback.CircleListCallback;

public class ChannelCommendView extends LinearLayout {
    public Context context;
    public ElementCommonTitle titleView;
    public RecyclerView recyclerView;
    public List channels;
    public ChannelLoader loader;
    public ChannelAdapter adapter;
    public int cornerRadius;

    public ChannelCommendView(Context context) {
        this(context, null);
    }

    public ChannelCommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelCommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all chain here, so initViews runs exactly once per instance.
     */
    public ChannelCommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_channel_commend, this);
        titleView = (ElementCommonTitle) findViewById(R.id.channel_commend_title);
        recyclerView = (RecyclerView) findViewById(R.id.channel_commend_list);
        // The dp6 dimension is read once as whole pixels and used as the icon corner radius for
        // every row.
        cornerRadius = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);

        adapter = new ChannelAdapter();
        recyclerView.setAdapter(adapter);
        // A horizontal, non-reversed layout makes the channels scroll sideways from left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public final void loadChannels(String channelIds) {
        // The loader and its callback are built on the first call only; later calls reuse them, so
        // each result replaces the previous list.
        if (loader == null) {
            loader = new ChannelLoader(context, null, new CircleListCallback() {
                @Override
                public void onSuccess(List data) {
                    channels = data;
                    // The adapter holds no copy of the data and reads channels on every bind, so
                    // it must be told that the whole set changed.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {
                    // The section hides when no channels are held at finish, and shows
                    // otherwise.
                    if (channels == null || channels.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
            });
        }
        loader.load(channelIds);
    }


    public void bindData(String channelIds, String title) {
        titleView.setTitle(title);
        loadChannels(channelIds);
    }

    public class ChannelAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Before the first successful load, channels is null and the list shows zero items.
            return channels == null ? 0 : channels.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.channel_commend_item, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ChannelViewHolder) holder, position);
        }

        public void bindItem(ChannelViewHolder holder, int pos) {
            Channel channel = (Channel) channels.get(pos);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            // The first item gets a dp6 left margin and the last a dp6 right margin; a single item
            // gets both. Other items are reset to 0 because recycled holders can carry margins
            // from an earlier position.
            if (pos == 0) {
                lp.leftMargin = (int) ChannelCommendView.this.getResources().getDimension(com.selveno.bdviews.R.dimen.dp6);
            } else {
                lp.leftMargin = 0;
            }

            if (pos == channels.size() - 1) {
                lp.rightMargin = (int) ChannelCommendView.this.getResources().getDimension(com.selveno.bdviews.R.dimen.dp6);
            } else {
                lp.rightMargin = 0;
            }

            // Shows the rounded placeholder until the icon loads, cornered with the same radius.
            ImageLoader.loadRounded(context, channel.getIcon(), holder.coverImage, com.selveno.bdviews.R.drawable.pic_loading_r6, cornerRadius);
            holder.titleText.setText(channel.getColumnName());
            holder.introText.setText(channel.getDescription());
            // The lambda captures this bind's channel, and rebinding a recycled holder replaces
            // the listener.
            holder.itemView.setOnClickListener(v -> onChannelClick(channel, v));
        }

        public final void onChannelClick(Channel channel, View view) {
            AppRouter.openChannelDefault(channel.getColumnId(), context);
        }
    }


    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public FontTextView titleText;
        public TextView introText;

        /**
         * The child views are looked up once per holder, so later binds avoid repeated
         * findViewById calls.
         */
        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            this.coverImage = itemView.findViewById(R.id.channel_cover);
            this.titleText = itemView.findViewById(R.id.channel_title);
            this.introText = itemView.findViewById(R.id.channel_intro);
        }
    }
}
