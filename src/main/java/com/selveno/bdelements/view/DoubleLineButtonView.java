/*
 * Shows a titled two-column grid of icon buttons built from IconItem entries, each opening its
 * link through AppRouter when tapped. initView inflates the layout, attaches one
 * DoubleLineButtonAdapter and a grid with spacing, and bindData later swaps in the list and
 * refreshes that same adapter. The adapter reads the outer view's items field on each count and
 * bind, so the field and the adapter share one list. An empty or null list hides the whole view
 * instead of showing an empty grid.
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

import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.NoScrollListview;

import app.router.AppRouter;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DoubleLineButtonView extends LinearLayout {

    public Context                     context;
    public DoubleLineButtonAdapter     adapter;
    public NoScrollListview    buttonList;
    public ElementCommonTitle title;
    /**
     * Starts as an empty list so the adapter reports zero rows before bindData is called; entries
     * are cast to IconItem when bound.
     */
    public List                        items = new ArrayList();

    public DoubleLineButtonView(Context context) {
        this(context, null);
    }

    public DoubleLineButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DoubleLineButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflation must happen before the lookups below, which search the inflated layout.
        inflate(context, R.layout.view_double_line_button, this);

        buttonList = findViewById(R.id.button_list);
        title = (ElementCommonTitle) findViewById(R.id.button_title);

        adapter = new DoubleLineButtonAdapter();
        buttonList.setAdapter(adapter);
        buttonList.setLayoutManager(new GridLayoutManager(context, 2));
        // getDimension returns a float in pixels; the cast drops any fraction before it becomes
        // the decoration spacing.
        int space = (int) context.getResources().getDimension(com.selveno.bdviews.R.dimen.dp6);
        buttonList.addItemDecoration(new SpaceItemDecoration(space));
    }

    /**
     * titleType picks the header: 1 shows titleContent as text, 2 passes it to setImageTitle, and
     * any other value hides the header.
     */
    public void bindData(List items, int titleType, String titleContent) {
        if (items == null || items.isEmpty()) {
            // On null or empty input only the visibility changes; the previously stored items stay
            // in the field.
            this.setVisibility(GONE);
        } else {
            this.items = items;
            this.setVisibility(VISIBLE);
            if (titleType == 1) {
                title.setTitle(titleContent);
            } else if (titleType == 2) {
                title.setImageTitle(titleContent);
            } else {
                title.setVisibility(GONE);
            }
            // The adapter holds no copy, so notifying after the field is replaced is enough for it
            // to rebind from the new list.
            adapter.notifyDataSetChanged();
        }
    }

    public class DoubleLineButtonAdapter extends RecyclerView.Adapter<DoubleLineButtonViewHolder> {

        public void bindButton(@NonNull DoubleLineButtonViewHolder viewHolder, int position) {
            // The position indexes the list directly, so every element must be an IconItem or the
            // cast fails.
            IconItem item = ((IconItem) DoubleLineButtonView.this.items.get(position));
            ImageLoader.load(DoubleLineButtonView.this.context, item.getIcon(), viewHolder.icon,
                    com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            viewHolder.title.setText(item.getTitle());
            // The listener is replaced on each bind, so a recycled cell opens the link of its
            // current item.
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AppRouter.openLinkAuto(item.getLink(), context);
                }
            });
        }

        @NonNull
        @Override
        public DoubleLineButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_button_item, parent, false);
            return new DoubleLineButtonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, which bindData itself never stores.
            return DoubleLineButtonView.this.items == null ? 0 : DoubleLineButtonView.this.items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DoubleLineButtonViewHolder viewHolder, int position) {
            bindButton(viewHolder, position);
        }
    }

    /**
     * Holds the icon and label of one grid cell.
     */
    public static class DoubleLineButtonViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView icon;
        public TextView        title;

        public DoubleLineButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.double_button_icon);
            title = itemView.findViewById(R.id.double_button_title);
        }
    }

}
