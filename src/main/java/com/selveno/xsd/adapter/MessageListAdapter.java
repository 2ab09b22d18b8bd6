/*
 * Shows message notices in a RecyclerView with an unread dot, and marks them read on tap. Callers
 * fill it with appendMessages, replaceMessages or prependMessage, each of which redraws the whole
 * list. Binding renders the title, formatted time, content and read state. A tap reports the read
 * to MessageReadApi, updates the item and opens its URL. markAsRead applies the same local change
 * from outside by message id.
 */
package com.selveno.xsd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.xsd.R;
import com.selveno.xsd.entity.Message;

import java.util.ArrayList;
import java.util.List;

import message.MessageReadApi;

import app.router.AppRouter;

import format.DateFormatter;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageItemHolder> {

    public final Context context;

    /**
     * Untyped list; binding and markAsRead cast every element to Message, so only Message objects
     * should be added.
     */
    public final List items = new ArrayList();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void appendMessages(List messages) {
        items.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Clearing and then delegating to appendMessages yields a single full refresh with the new
     * contents.
     */
    public void replaceMessages(List messages) {
        items.clear();
        appendMessages(messages);
    }

    public void prependMessage(Message message) {
        items.add(0, message);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MessageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new MessageItemHolder(item);
    }

    @Override
    public void onBindViewHolder(final MessageItemHolder holder, int position) {
        final Message data = (Message) items.get(position);
        holder.titleView.setText(data.getTitle());
        holder.timeView.setText(new DateFormatter(data.getCreateTime()).format());
        holder.contentView.setText(data.getContent());
        // A readeType of 1 counts as read and hides the dot; any other value shows it.
        if (data.getReadeType() == 1) {
            holder.newPointView.setVisibility(View.GONE);
        } else {
            holder.newPointView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read is reported, the local item updated and the link opened; then the row
                // is refreshed at its current adapter position, since the bound position may have
                // shifted.
                MessageReadApi.markRead(context, data.getId());
                data.setReadeType(1);
                AppRouter.openLinkAuto(data.getUrl(), context);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    public void markAsRead(String messageId) {
        // Linear scan that updates only the first item whose id matches; if no item matches,
        // nothing changes.
        for (int i = 0; i < items.size(); i++) {
            Message item = (Message) items.get(i);
            if (item.getId().equals(messageId)) {
                item.setReadeType(1);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their content.
     */
    public static class MessageItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
        public View newPointView;

        public MessageItemHolder(View item) {
            super(item);
            this.titleView = (TextView) item.findViewById(R.id.title);
            this.timeView = (TextView) item.findViewById(R.id.time);
            this.contentView = (TextView) item.findViewById(R.id.content);
            this.newPointView = item.findViewById(R.id.new_point);
        }
    }
}
