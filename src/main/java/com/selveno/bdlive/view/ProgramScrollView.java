/*
 * Shows Domain channels in a sideways-scrolling RecyclerView and marks one as playing.
 * playingPosition is an index into domains and is the only state behind the mark. setPrograms
 * replaces the list, setPlayingPosition moves the mark and scrolls to it, and onPlayingEvent maps
 * an outside event's id to an index. A tap moves the mark and then tells listener.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;

import event.PlayingEvent;
import image.ImageLoader;

/**
 * A row of channels that scrolls sideways; the playing one is marked. A tap marks the channel and
 * tells the listener.
 */
public class ProgramScrollView extends RecyclerView {

    /** Told which channel the user picked. */
    public interface Listener {
        void onSelected(Domain domain);
    }

    public final List<Domain> domains = new ArrayList<>();
    /**
     * -1 means no channel is marked; any index outside domains also marks nothing.
     */
    public int playingPosition = -1;
    public Listener listener;

    public ProgramScrollView(@NonNull Context context) {
        this(context, null);
    }

    public ProgramScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(new ChannelAdapter());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the channels with the one at position marked as playing. */
    public void setPrograms(List<Domain> programs, int position) {
        domains.clear();
        if (programs != null) {
            domains.addAll(programs);
        }
        // An empty list forces -1, whatever position was passed. Otherwise the position is taken
        // as given, unchecked: setPrograms(three channels, 5) marks nothing and getPlaying()
        // returns null.
        playingPosition = domains.isEmpty() ? -1 : position;
        // Rebinds every item so the selected state follows the new list.
        getAdapter().notifyDataSetChanged();
    }

    public void setPlayingPosition(int position) {
        // The whole list is rebound because both the old and the new marked items must redraw.
        playingPosition = position;
        getAdapter().notifyDataSetChanged();
        // A negative position only clears the mark; there is nothing to scroll to.
        if (position >= 0) {
            scrollToPosition(position);
        }
    }

    /** The channel marked as playing, or null. */
    public Domain getPlaying() {
        // Range-checked, so -1 or a stale index past the end yields null instead of throwing.
        return playingPosition >= 0 && playingPosition < domains.size() ? domains.get(playingPosition) : null;
    }

    /** A channel (type 1) that starts playing elsewhere is marked here too; other types clear the mark. */
    public void onPlayingEvent(PlayingEvent event) {
        int position = -1;
        if (event.getType() == 1) {
            // The loop doesn't stop at a match, so with repeated ids the last one wins; no match
            // leaves -1, which clears the mark.
            for (int i = 0; i < domains.size(); i++) {
                if (domains.get(i).getId().equals(event.getId())) {
                    position = i;
                }
            }
        }
        setPlayingPosition(position);
    }

    public class ChannelAdapter extends Adapter<ChannelHolder> {
        @NonNull
        @Override
        public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_scroll, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
            Domain domain = domains.get(position);
            holder.name.setText(domain.getShowName());
            // The item view's selected state is the playing mark.
            holder.itemView.setSelected(position == playingPosition);
            ImageLoader.loadRounded(getContext(), domain.getCover(), holder.cover,
                    com.selveno.bdviews.R.drawable.pic_loading_r4,
                    getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4));
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows the holder if items moved. An unbound holder gives -1, which clears the
                // mark.
                setPlayingPosition(holder.getBindingAdapterPosition());
                if (listener != null) {
                    // The listener gets the domain captured when the row was bound.
                    listener.onSelected(domain);
                }
            });
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }

    public static class ChannelHolder extends ViewHolder {
        public final ImageView cover;
        public final TextView name;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.program_scroll_cover);
            name = itemView.findViewById(R.id.program_scroll_name);
        }
    }
}
