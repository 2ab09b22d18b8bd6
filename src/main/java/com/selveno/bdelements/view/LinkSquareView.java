/*
 * Shows up to four link entries in a two-column grid, each with a cover image, a title and a line
 * built from source and time, and tapping an entry opens its link through AppRouter. setData hides
 * the whole view for an empty list. Otherwise it keeps the first four entries, computes one cover
 * height shared by every cell from the given width, and refreshes the adapter. The inner adapter
 * reads the outer view's squares, cellHeight, spacing and context fields, and getItemCount returns
 * 0 while squares is still null, before the first non-empty setData.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LinkSquare;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import format.TimeFormatter;

import app.router.AppRouter;
import image.ImageLoader;
import screen.ScreenUtil;

public class LinkSquareView extends LinearLayout {

    public Context context;

    public List<LinkSquare> squares;
    /**
     * Pixel size of the dp4 dimension, passed as the last argument of ImageLoader.loadRounded for
     * every cover.
     */
    public int spacing;

    /**
     * Stays 0 until the first non-empty setData, and is truncated to whole pixels at bind time.
     */
    public double cellHeight;//封面的高度

    public SquareAdapter adapter;
    public RecyclerView squareList;

    public LinkSquareView(Context context) {
        this(context, null);
    }

    public LinkSquareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkSquareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LinkSquareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor reaches this through the four-argument one, so the layout, the two-span
     * grid and the adapter are set up exactly once per instance.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_link_square, this);
        spacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
        squareList = findViewById(R.id.link_square);
        adapter = new SquareAdapter();
        squareList.setLayoutManager(new GridLayoutManager(context, 2));
        squareList.setAdapter(adapter);
    }

    public void setData(List<LinkSquare> data, int width) {
        // data is dereferenced directly, so it must not be null; an empty list only hides the view
        // and leaves the previous squares in place.
        if (data.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            squares = data;
            // Subtracts 35dp from the width, halves the rest for the two columns and scales by
            // 191/340; e.g. width 1080 with dp2px giving 105 gives (1080 - 105) / 2 = 487.5, then
            // 487.5 * 191 / 340 ≈ 273.86, bound as 273.
            cellHeight = (width * 1.0f - ScreenUtil.dp2px(context, 35)) / 2 * 191 / 340;//链接小广场封面统一高度
            // subList keeps only the first four entries as a view over the caller's list rather
            // than a copy.
            if (squares.size() > 4) {
                squares = squares.subList(0, 4);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public class SquareAdapter extends RecyclerView.Adapter<SquareViewHolder> {

        @NonNull
        @Override
        public SquareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_square_item, parent, false);
            return new SquareViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final SquareViewHolder holder, int position) {
            // position indexes squares directly, which holds because getItemCount reports
            // squares.size().
            final LinkSquare square = squares.get(position);
            // Writes the height into the cover's existing layout params in place.
            holder.cover.getLayoutParams().height = (int) cellHeight;
            ImageLoader.loadRounded(context, square.getCover(), holder.cover,
                    com.selveno.bdviews.R.drawable.pic_loading_r4, spacing);
            holder.title.setText(square.getTitle());
            // The source comes first, then a single space, then the formatted time, and each part
            // appears only when present, so a null source with no time gives empty text.
            String info = "";
            if (square.getSource() != null) {
                info = square.getSource();
            }
            // A null, zero or negative time adds nothing; otherwise the value is multiplied by
            // 1000L in long arithmetic before TimeFormatter formats it.
            if (square.getTime() != null && square.getTime() > 0) {
                if (!info.isEmpty()) {
                    info += " ";
                }
                info += TimeFormatter.format(square.getTime() * 1000L);
            }
            holder.source.setText(info);
            // The lambda captures this bind's square, so a recycled holder's listener is replaced
            // on each bind.
            holder.itemView.setOnClickListener(v -> onItemClick(square, v));
        }

        public final void onItemClick(LinkSquare square, View v) {
            AppRouter.openLinkAuto(square.getLink(), context);
        }

        @Override
        public int getItemCount() {
            // Null until setData first receives a non-empty list.
            return squares == null ? 0 : squares.size();
        }
    }

    public static class SquareViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView cover;
        public FontTextView title;
        public TextView source;

        public SquareViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.link_square_cover);
            title = itemView.findViewById(R.id.link_square_title);
            source = itemView.findViewById(R.id.link_square_source);
        }
    }
}
