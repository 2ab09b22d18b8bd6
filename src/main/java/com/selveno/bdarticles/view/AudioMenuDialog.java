/*
 * Bottom playlist dialog. setData copies the articles into its own list, and setPlayingProgress
 * records one row and its percent; both rebind every row with notifyDataSetChanged. The inner
 * adapter reads the shared articles, playingPosition and playingProgress fields at bind time, so
 * the rows show the state from the latest of those calls. Taps on a row or on the load-more line
 * go to the OnMenuListener when one is set. release dismisses the dialog and drops that listener.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio page's playlist: the articles with the one playing marked (and how far it played), the
 * play mode, and "load more" until the list is complete. Tapping an article tells the listener.
 */
public class AudioMenuDialog extends BaseDialog {

    public interface OnMenuListener {
        void onLoadMore();

        void onItemClick(int position);
    }

    private final List<Article> articles = new ArrayList<>();
    private final MenuAdapter adapter = new MenuAdapter();
    private final TextView modeText;
    private final TextView loadMoreText;
    private OnMenuListener listener;
    /**
     * -1 matches no adapter position, so no row is marked until setPlayingProgress is called.
     */
    private int playingPosition = -1;
    private int playingProgress;

    public AudioMenuDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_audio_menu);
        modeText = findViewById(R.id.audio_menu_mode);
        loadMoreText = findViewById(R.id.audio_menu_more);
        RecyclerView list = findViewById(R.id.audio_menu_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        loadMoreText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoadMore();
            }
        });
        findViewById(R.id.audio_menu_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show() so the window setup applies to a dialog that is already
        // showing, with Gravity.BOTTOM as its gravity.
        setupWindow(true, Gravity.BOTTOM);
    }

    public void setListener(OnMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements into the owned list rather than keeping the caller's list, and null just
     * empties the playlist. playingPosition is left as it was, so the mark stays on whatever
     * article now sits at that index.
     */
    public void setData(List<Article> data) {
        articles.clear();
        if (data != null) {
            articles.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /** Marks the article at position as playing, progress percent through. */
    public void setPlayingProgress(int position, int progress) {
        playingPosition = position;
        playingProgress = progress;
        // Rebinds the whole list because both the previously playing row and the new one must
        // redraw, and the old position is not kept anywhere.
        adapter.notifyDataSetChanged();
    }

    /** finished: the whole list is loaded and "load more" goes away. */
    public void setLoadFinished(boolean finished) {
        loadMoreText.setVisibility(finished ? View.GONE : View.VISIBLE);
    }

    /** The player's repeat mode (Player.REPEAT_MODE_*). */
    public void setPlayMode(int mode) {
        // Any mode other than REPEAT_MODE_ONE or REPEAT_MODE_ALL, REPEAT_MODE_OFF included, shows
        // the in-order label.
        modeText.setText(mode == Player.REPEAT_MODE_ONE ? R.string.audio_mode_one
                : mode == Player.REPEAT_MODE_ALL ? R.string.audio_mode_all : R.string.audio_mode_order);
    }

    public void closeMenu() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** The page is going away. */
    public void release() {
        closeMenu();
        // Clearing the listener stops later taps from calling back into the page after it has gone
        // away.
        listener = null;
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {
        @NonNull
        @Override
        public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
            holder.title.setText(articles.get(position).getTitle());
            boolean playing = position == playingPosition;
            holder.itemView.setSelected(playing);
            // Example: with playingPosition 2 and playingProgress 45, row 2 is selected and shows
            // "45%". Every other row gets an empty string, which clears text left on a recycled
            // view.
            holder.progress.setText(playing ? playingProgress + "%" : "");
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after rows shift. It can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    listener.onItemClick(holder.getBindingAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

    private static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView progress;

        MenuHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.audio_menu_title);
            progress = itemView.findViewById(R.id.audio_menu_progress);
        }
    }
}
