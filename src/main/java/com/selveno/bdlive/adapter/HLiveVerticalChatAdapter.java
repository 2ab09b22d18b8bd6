/*
 * Keeps the chat messages of a vertical live in an in-memory list and binds each one to a one-line
 * text row. setData replaces the whole list, addMessage appends one message at the end, and
 * removeMessage drops one by id. Each sends the matching RecyclerView notification, so only
 * changed rows are redrawn. A tap on a row passes that row's sender name to the listener, if one
 * is set.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat over a vertical event live: "name: text" lines, oldest first. A tap on a line hands its
 * sender's name to the listener (to reply with "@name").
 */
public class HLiveVerticalChatAdapter extends RecyclerView.Adapter<HLiveVerticalChatAdapter.ViewHolder> {

    /** Told whose line was tapped. */
    public interface UserClickListener {
        void onUserClick(String name);
    }

    public final Context context;
    public final List<LiveMessage> messages = new ArrayList<>();
    public UserClickListener listener;

    public HLiveVerticalChatAdapter(Context context) {
        this.context = context;
    }

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LiveMessage> list) {
        messages.clear();
        // A null list leaves the chat empty rather than failing.
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addMessage(LiveMessage message) {
        messages.add(message);
        // Only the appended row is announced, so existing rows keep their positions.
        notifyItemInserted(messages.size() - 1);
    }

    /** Removes the message of the id (withdrawn by the room's moderators). */
    public void removeMessage(String id) {
        for (int i = 0; i < messages.size(); i++) {
            // Messages with a null id never match, and only the first match is removed; with no
            // match the list stays unchanged.
            if (messages.get(i).getId() != null && messages.get(i).getId().equals(id)) {
                messages.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveMessage message = messages.get(position);
        holder.text.setText(context.getString(R.string.live_chat_line, message.getUserName(), message.getContent()));
        // The click handler captures the message bound now, so a recycled row reports the sender
        // it currently shows. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(message.getUserName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.vertical_chat_text);
        }
    }
}
