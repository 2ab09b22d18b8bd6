package com.selveno.bdregionlive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.entity.CoversationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a live room, oldest at the top: notices (type 1) centred, comments as "name：text"
 * (the viewer's own name in another colour). A line added with the id of one already shown
 * replaces it; a changed comment (contexts) replaces the text of the one it names.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    /** Hears taps on the chat. */
    public interface Listener {
        /** The "connecting" notice was tapped. */
        void onReconnect();

        void onItemClick(CoversationItem item);

        void onItemLongClick(CoversationItem item);
    }

    /** The id of the "connecting" notice. */
    public static final String CONNECTING_ID = "connnecting";

    private final String userId;
    private final List<CoversationItem> items = new ArrayList<>();
    private Listener listener;

    /** userId: the viewer (null when signed out). */
    public ConversationAdapter(String userId) {
        this.userId = userId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<CoversationItem> getData() {
        return items;
    }

    /** The time (ms, as text) of the oldest comment shown, null when none. */
    public String getLastTime() {
        for (CoversationItem item : items) {
            if (item.getType() != 1) {
                return String.valueOf(item.getCreateTime());
            }
        }
        return null;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Adds a line at the bottom, or replaces the line with its id. */
    public void addItem(CoversationItem item) {
        int index = indexOf(item.getId());
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        } else {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    /** Adds a line at the bottom. */
    public void appendItem(CoversationItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Applies a changed comment to the line it names; one not shown is added at the bottom. */
    public void mergeItem(CoversationItem item) {
        int index = indexOf(item.getId());
        if (index < 0) {
            appendItem(item);
            return;
        }
        items.set(index, item);
        notifyItemChanged(index);
    }

    /** Puts earlier lines (oldest first) above those shown. */
    public void addItems(List<CoversationItem> earlier) {
        items.addAll(0, earlier);
        notifyItemRangeInserted(0, earlier.size());
    }

    private int indexOf(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_conversation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoversationItem item = items.get(position);
        TextView text = holder.text;
        String content = item.hasContexts() ? item.getContexts() : item.getContent();
        if (item.getType() == 1) {
            text.setText(content);
            text.setTextColor(ContextCompat.getColor(text.getContext(), R.color.live_chat_notice));
            text.setOnClickListener(v -> {
                if (listener != null && CONNECTING_ID.equals(item.getId())) {
                    listener.onReconnect();
                }
            });
            text.setOnLongClickListener(null);
            return;
        }
        String role = item.getRole() == null || item.getRole().isEmpty() ? "" : "[" + item.getRole() + "]";
        text.setText(role + item.getUserName() + "：" + content);
        boolean own = userId != null && userId.equals(item.getUserId());
        text.setTextColor(ContextCompat.getColor(text.getContext(), own ? R.color.live_chat_own : R.color.live_chat_text));
        text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
        text.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(item);
            }
            return true;
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.conversation_text);
        }
    }
}
