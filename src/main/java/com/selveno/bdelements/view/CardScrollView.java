/*
 * Shows a horizontal list of cards that loops without end and scrolls on its own, from a list of
 * ScrollCardItem entries. setData sorts the items, attaches a new CardScrollAdapter, moves the
 * list to a position far from 0 and calls start on it. The adapter reports a huge item count and
 * maps each virtual position back to a real card with a modulo, so the same few cards repeat in
 * both directions. Each bound card loads its cover, sets its three texts and opens the card's link
 * through AppRouter when tapped.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.ScrollCardItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.AutoPollRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import app.router.AppRouter;

import image.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * 卡片轮播
 */
public class CardScrollView extends LinearLayout {

    public Context             context;
    public AutoPollRecyclerView recyclerView;
    /**
     * Raw list read directly by the inner adapter for both the modulo size and the lookup; setData
     * fills it with ScrollCardItem objects.
     */
    public List                items;
    /**
     * Pixel size of the dp4 dimension, passed as the last argument of ImageLoader.loadRounded for
     * each cover.
     */
    public int                 itemSpacing;

    public CardScrollView(Context context) {
        this(context, null);
    }

    public CardScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflation must come first, or findViewById below would not find the list.
        inflate(context, R.layout.view_card_scroll, this);
        this.context = context;
        this.itemSpacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
        this.recyclerView = findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    public void setData(List<ScrollCardItem> items) {
        this.items = items;
        // Sorts in place, so the caller's list is reordered as well; this needs ScrollCardItem to
        // be Comparable.
        Collections.sort(this.items);
        CardScrollAdapter adapter = new CardScrollAdapter();
        recyclerView.setAdapter(adapter);
        // Start far from position 0, on the first card, so the loop can also scroll backwards
        if (!this.items.isEmpty()) {
            // Example: 3 items give 100 / 3 = 33, so the list starts at 3 * 33 = 99, and 99 % 3 =
            // 0 is the first card. With 150 items, 100 / 150 = 0 becomes 1 through Math.max,
            // giving 150, which also maps to index 0.
            recyclerView.scrollToPosition(this.items.size() * Math.max((100 / this.items.size()), 1));
        }
        recyclerView.start();
    }

    public class CardScrollAdapter extends RecyclerView.Adapter<CardScrollViewHolder> {

        public void bindCard(@NonNull CardScrollViewHolder holder, final int position) {
            // Maps the virtual position to a real index; with 3 cards, position 100 gives 100 % 3
            // = 1, the second card.
            int        currentPosition = position % items.size();
            ScrollCardItem item            = (ScrollCardItem) items.get(currentPosition);
            ImageLoader.loadRounded(context, item.getCover(), holder.cover,
                    com.selveno.bdviews.R.drawable.pic_loading_r4, itemSpacing);
            holder.title.setText(item.getTitle());
            holder.subtitle.setText(item.getSubtitle());
            holder.date.setText(item.getDate());
            // A new listener is set on every bind, replacing the holder's old one, so a recycled
            // row opens the link of the card it now shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openLinkAuto(item.getLink(), context);
                }
            });
        }

        @NonNull
        @Override
        public CardScrollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.element_card_scroll_item, parent, false);
            return new CardScrollViewHolder(view);
        }

        // Virtually endless so the cards keep looping
        @Override
        public int getItemCount() {
            // Returning 0 for a null or empty list means bindCard is never called then, so the
            // modulo never divides by zero.
            if (items == null || items.size() == 0) { return 0; }
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(@NonNull CardScrollViewHolder holder, int position) {
            bindCard(holder, position);
        }
    }

    /**
     * Holds the four views of one card, looked up once when the row is inflated.
     */
    public static class CardScrollViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView cover;
        public FontTextView  title;
        public FontTextView  subtitle;
        public FontTextView  date;

        public CardScrollViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            date = itemView.findViewById(R.id.date);
        }
    }
}
