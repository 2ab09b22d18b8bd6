/*
 * Holds a room's chat messages in an in-memory list and shows each as a row with a circular
 * avatar, the sender's name and the text. setData replaces the list and redraws everything, while
 * addMessage appends one message and announces just that row.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/** The chat of a channel's room: each message with its sender's picture and name, oldest first. */
public class LivePlayCommentAdapter extends RecyclerView.Adapter<LivePlayCommentAdapter.ViewHolder> {
    public final Context context;
    public final List<LiveMessage> messages = new ArrayList<>();

    public LivePlayCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is untyped, and every element is cast to LiveMessage. Any other element throws
     * ClassCastException after the old messages were already cleared.
     */
    public void setData(List list) {
        messages.clear();
        // A null list just empties the chat.
        if (list != null) {
            for (Object item : list) {
                messages.add((LiveMessage) item);
            }
        }
        notifyDataSetChanged();
    }

    /** Adds a message at the end (a message the room's socket delivered). */
    public void addMessage(LiveMessage message) {
        messages.add(message);
        // Notifying only the inserted position, size minus one, lets the view animate the new row
        // without rebinding the others.
        notifyItemInserted(messages.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveMessage message = messages.get(position);
        holder.name.setText(message.getUserName());
        holder.content.setText(message.getContent());
        // The avatar is loaded on every bind, so a recycled row gets the picture of the message it
        // now shows.
        ImageLoader.loadCircle(context, message.getUserPhoto(), holder.avatar);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.comment_avatar);
            name = itemView.findViewById(R.id.comment_name);
            content = itemView.findViewById(R.id.comment_content);
        }
    }
}
