/*
 * Shows channels in a horizontal row of rounded icons with names, where the specialPage flag picks
 * both the item layout and the route a click opens. setData stores the list and refreshes the
 * adapter, whose item count reads that stored list; a null or empty list hides the view instead.
 * The inner adapter reads the outer view's channels, spacing and flag directly, so it uses
 * whatever they hold at bind time.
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
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;

import image.ImageLoader;

import java.util.List;

import app.router.AppRouter;

/**
 * 直播频道列表
 */
public class ChannelScrollView extends LinearLayout {
    public ChannelScrollView(Context context) {
        this(context, null);
    }

    public ChannelScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ChannelScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public Context context;
    public RecyclerView channelList;
    /**
     * Null until the first non-empty setData; getItemCount returns 0 while it is null.
     */
    public List<Channel> channels;
    public ChannelAdapter adapter;
    /**
     * dp6 in pixels, passed to ImageLoader.loadRounded for each icon.
     */
    public int itemSpacing;
    /**
     * Defaults to true; setSpecialPage does not notify the adapter, so rows already bound keep
     * their layout and click route until they are bound again.
     */
    public boolean specialPage = true;

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_channel_scroll, this);
        channelList = findViewById(R.id.channel_scroll_list);
        itemSpacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
        adapter = new ChannelAdapter();
        channelList.setAdapter(adapter);
        channelList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Adds horizontal spacing of dp6 between items.
        channelList.addItemDecoration(
                new HoriSpaceItemDecoration(getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6)));
    }

    public void setData(List<Channel> channels) {
        // Hides the view but keeps the previous list; the else branch never sets the view visible
        // again, so a caller that hid it this way must show it itself.
        if (channels == null || channels.size() == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.channels = channels;
            adapter.notifyDataSetChanged();
        }
    }

    public void setSpecialPage(boolean specialPage) {
        this.specialPage = specialPage;
    }

    public class ChannelAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is a layout resource id returned by getItemViewType, so it is inflated as
            // is.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ChannelViewHolder(view);
        }

        /**
         * Sets the name and icon, then adjusts the margins so the row gets dp6 padding at both
         * ends.
         */
        public void bindChannel(ChannelViewHolder holder, int position) {
            Channel channel = channels.get(position);
            holder.channelName.setText(channel.getColumnName());
            ImageLoader.loadRounded(
                    context,
                    channel.getIcon(),
                    holder.channelIcon,
                    com.selveno.bdviews.R.drawable.pic_loading_r6,
                    itemSpacing
            );
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Only the first item gets a left margin and only the last gets a right margin; middle
            // items are reset to 0 because holders are reused. With a single item, the position 0
            // branch matches first, so it gets the left margin only.
            if (position == 0) {
                params.leftMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
                params.rightMargin = 0;
            } else if (position == channels.size() - 1) {
                params.leftMargin = 0;
                params.rightMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
            } else {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
            // The listener is set on every bind, so a reused holder always opens the channel it
            // currently shows.
            holder.itemView.setOnClickListener(v -> onChannelClick(channel, v));
        }

        public final void onChannelClick(Channel channel, View v) {
            if (specialPage) {
                // On special pages, types 2 and 3 open an album item with 0 and the column id as a
                // string; other types open an album category with the type and column id.
                // Otherwise the channel's default page opens by column id.
                if (channel.getType() == 2 || channel.getType() == 3) {
                    AppRouter.openAlbumItem(context, 0, String.valueOf(channel.getColumnId()), null);
                } else {
                    AppRouter.openAlbumCategory(context, channel.getType(), channel.getColumnId());
                }
            } else {
                AppRouter.openChannelDefault(channel.getColumnId(), context);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindChannel((ChannelViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (channels == null) {
                return 0;
            }
            return channels.size();
        }

        /**
         * Returns the layout id itself as the view type, which lets onCreateViewHolder inflate it
         * without a lookup.
         */
        @Override
        public int getItemViewType(int position) {
            if (specialPage) {
                return R.layout.view_channel_scroll_item;
            } else {
                return R.layout.view_channel_scroll_item2;
            }
        }
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView channelName;
        public ImageView channelIcon;

        /**
         * Looks up the name and icon views once, when the holder is created, for reuse on every
         * bind.
         */
        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.channel_name);
            channelIcon = itemView.findViewById(R.id.channel_icon);
        }
    }
}
