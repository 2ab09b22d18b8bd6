/*
 * Maps each item's type to one of three view types, served by two holders: notices and messages.
 * The list is the caller's own object, held without a copy. The caller adds items to it and then
 * notifies the adapter. Retry taps on a failed-connection notice and taps on chat images go to
 * AdapterListener.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.CoversationItem;

import java.util.List;

import image.ImageLoader;

/**
 * The chat list of a conference page. Notices (type 0) are a centred line, a failed connection
 * (type -1) is a notice that retries when tapped; messages show the sender's photo and name (marked
 * when the sender hosts the conference) and a text or an image, the user's own (type 2) on the right.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NOTICE = 0;
    private static final int MESSAGE = 1;
    private static final int MINE = 2;

    private final Context context;
    /**
     * A raw list whose items must be CoversationItem, because item() casts each one.
     */
    private final List messages;
    private final String hostId;
    private AdapterListener listener;

    public ConversationAdapter(Context context, List messages, String hostId) {
        this.context = context;
        this.messages = messages;
        this.hostId = hostId;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    private CoversationItem item(int position) {
        return (CoversationItem) messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = item(position).getType();
        // Type 2 maps to MINE and 1 to MESSAGE; 0, -1 and any other value become NOTICE.
        return type == 2 ? MINE : type == 1 ? MESSAGE : NOTICE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both message kinds share MessageHolder and differ only in layout, right-side for the
        // user's own.
        if (viewType != NOTICE) {
            return new MessageHolder(inflater.inflate(viewType == MINE ? R.layout.conference_item_mine
                    : R.layout.conference_item_message, parent, false));
        }
        return new NoticeHolder(inflater.inflate(R.layout.conference_item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoversationItem item = item(position);
        if (holder instanceof NoticeHolder) {
            TextView text = ((NoticeHolder) holder).text;
            text.setText(item.getContent());
            // The selected state marks the retry notice so its layout can style it differently.
            text.setSelected(item.getType() == -1);
            // Other notices get a null listener, because a recycled holder may still carry the
            // retry listener from an earlier row.
            text.setOnClickListener(item.getType() == -1 ? v -> {
                if (listener != null) {
                    listener.onRetryClick();
                }
            } : null);
            return;
        }
        MessageHolder vh = (MessageHolder) holder;
        // The sender's photo is loaded as a circle.
        ImageLoader.loadCircle(context, item.getUserPhoto(), vh.photo);
        vh.name.setText(item.getUserName());
        // The host mark shows only when hostId is set and equals the sender's id.
        vh.host.setVisibility(hostId != null && hostId.equals(item.getUserId()) ? View.VISIBLE : View.GONE);
        // Content type 1 is an image whose content is its URL, and a tap reports that URL. Any
        // other content type is shown as text.
        if (item.getContentType() == 1) {
            vh.content.setVisibility(View.GONE);
            vh.image.setVisibility(View.VISIBLE);
            ImageLoader.load(context, item.getContent(), vh.image);
            vh.image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(item.getContent());
                }
            });
        } else {
            vh.image.setVisibility(View.GONE);
            // The image listener is cleared so a recycled holder does not keep a tap from an
            // earlier image row.
            vh.image.setOnClickListener(null);
            vh.content.setVisibility(View.VISIBLE);
            vh.content.setText(item.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView text;

        NoticeHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.notice_text);
        }
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;
        final TextView host;
        final TextView content;
        final ImageView image;

        MessageHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.message_photo);
            name = itemView.findViewById(R.id.message_name);
            host = itemView.findViewById(R.id.message_host);
            content = itemView.findViewById(R.id.message_content);
            image = itemView.findViewById(R.id.message_image);
        }
    }

    /** A tap on the retry notice or on an image in the chat. */
    public interface AdapterListener {
        void onRetryClick();

        void onImageClick(String url);
    }
}
