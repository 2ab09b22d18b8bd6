/*
 * Shows Domain channels from DomainLoader in a grid, or in a row when a subclass overrides
 * layoutManager. loadPrograms stores the display settings, sets the layout manager and asks the
 * single reused loader for the groups. The loader callback fills domains, refreshes the adapter
 * and shows or hides the whole view. Binding reads showProgram and playingIcon, which loadPrograms
 * sets before loading. A tap passes a copy of the current channels to LiveConfig.openDomain.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;

import app.live.LiveConfig;
import image.ImageLoader;
import loader.DomainLoader;

/**
 * A grid of TV channels of one or more groups (comma-separated group ids): cover and name, and the
 * program on air when programs are shown. A tap opens the channel (LiveConfig.openDomain) with the
 * grid's channels as its channel list.
 */
public class TVProgramView extends LinearLayout {
    public TextView titleView;
    public RecyclerView listView;
    /**
     * Filled only by the loader callback; read by the adapter and by openDomain.
     */
    public final List<Domain> domains = new ArrayList<>();
    public boolean showProgram;
    /**
     * Only the value 1 turns the playing icon on.
     */
    public int playingIcon;
    /**
     * Created lazily on the first load with ids, then reused, so its callback always writes into
     * this view's domains.
     */
    public DomainLoader domainLoader;
    /**
     * Built at field initialisation, so it exists before the constructor attaches it to listView.
     */
    public final DomainAdapter adapter = new DomainAdapter();

    public TVProgramView(Context context) {
        this(context, null);
    }

    public TVProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_tv_program, this);
        titleView = findViewById(R.id.program_title);
        listView = findViewById(R.id.program_list);
        // Leaves scrolling to an enclosing scrolling parent instead of the list.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);
    }

    /** Shows a title over the grid (hidden while empty). */
    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title removes the title row entirely.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * Loads the channels of groupIds into a grid of countPerLine columns. playingIcon 1 marks the
     * channels that have a program on air. No ids hide the view.
     */
    public void loadPrograms(String groupIds, boolean showProgram, int countPerLine, int playingIcon) {
        // Stored before the id check, so the settings apply to later binds even when this call
        // loads nothing.
        this.showProgram = showProgram;
        this.playingIcon = playingIcon;
        // With no ids the view is hidden and no request is made; earlier channels remain in
        // domains.
        if (TextUtils.isEmpty(groupIds)) {
            setVisibility(GONE);
            return;
        }
        // Replaced on every load. A count of 0 or less is clamped to 1, so loadPrograms(ids,
        // false, 0, 0) gives a single column.
        listView.setLayoutManager(layoutManager(Math.max(1, countPerLine)));
        if (domainLoader == null) {
            domainLoader = new DomainLoader(getContext(), null, new DomainLoader.Callback() {
                @Override
                public void onDomains(List list) {
                    domains.clear();
                    if (list != null) {
                        domains.addAll(list);
                    }
                    // The view is hidden when a load yields no channels and shown otherwise, so a
                    // view hidden earlier reappears after a non-empty load.
                    setVisibility(domains.isEmpty() ? GONE : VISIBLE);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error(int code, String message) {
                }

                @Override
                public void finish() {
                }
            });
        }
        // Each call loads again, even with the same ids.
        domainLoader.load(groupIds);
    }

    /** The grid's layout: countPerLine columns (subclasses lay the channels out in a row). */
    public RecyclerView.LayoutManager layoutManager(int countPerLine) {
        return new GridLayoutManager(getContext(), countPerLine);
    }

    public void openDomain(Domain domain) {
        // The list is copied, so a later reload of this grid doesn't change the list the opened
        // channel received.
        LiveConfig.openDomain(domain, new ArrayList<>(domains), getContext(), showProgram);
    }

    public class DomainAdapter extends RecyclerView.Adapter<DomainHolder> {
        @NonNull
        @Override
        public DomainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DomainHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_program, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DomainHolder holder, int position) {
            Domain domain = domains.get(position);
            holder.name.setText(domain.getShowName());
            // A channel counts as on air when its program name is non-empty.
            boolean onAir = !TextUtils.isEmpty(domain.getProgramName());
            holder.program.setVisibility(showProgram ? VISIBLE : GONE);
            // The text is set even while the line is hidden; with no program it falls back to
            // live_no_program.
            holder.program.setText(onAir ? domain.getProgramName() : getContext().getString(R.string.live_no_program));
            // Independent of showProgram: with playingIcon 1 and a program name the icon shows;
            // with an empty name it is hidden.
            holder.playing.setVisibility(playingIcon == 1 && onAir ? VISIBLE : GONE);
            ImageLoader.loadRounded(getContext(), domain.getCover(), holder.cover,
                    com.selveno.bdviews.R.drawable.pic_loading_r4,
                    getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4));
            holder.itemView.setOnClickListener(v -> openDomain(domain));
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }

    public static class DomainHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name;
        public final TextView program;
        public final ImageView playing;

        public DomainHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.program_cover);
            name = itemView.findViewById(R.id.program_name);
            program = itemView.findViewById(R.id.program_now);
            playing = itemView.findViewById(R.id.program_playing);
        }
    }
}
