/*
 * Keeps the chat in one list, messages, that both the fragment and its adapter read, so each
 * change to the list is followed by an adapter notification for the same positions. setData
 * replaces the whole list and addMessage appends one message; both then scroll to the last row.
 * removeMessage drops only the first message whose id matches. Taps on a row's name, text or
 * picture go through onMessageClick and onImageClick, which a subclass can override, before they
 * reach the listener. listView is null until initViews runs, and scrolling does nothing until
 * then.
 */
package com.selveno.bdlive.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;

import java.util.ArrayList;
import java.util.List;

import format.TimeFormatter;
import image.ImageLoader;

/**
 * The chat tab of an event live: the viewers' messages, newest at the bottom. A tap on a picture
 * previews it, a tap on a sender's name replies to them ("@name").
 */
public class OperationChartListFragment extends BaseFragment {

    /** Told what in a message was tapped. */
    public interface ItemClickListener {
        void onImageClick(String url);

        void onAtClick(String name);
    }

    /**
     * The adapter reads rows from this list by position. It is public and final, so subclasses
     * edit it in place, and every edit needs a matching notify call.
     */
    public final List<LiveMessage> messages = new ArrayList<>();
    public final MessageAdapter adapter = new MessageAdapter();
    public RecyclerView listView;
    public ItemClickListener itemClickListener;

    @Override
    public int getLayout() {
        return R.layout.fragment_operation_messages;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.message_list);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setAdapter(adapter);
    }

    /**
     * A null list leaves the chat empty rather than failing.
     */
    public void setData(List<LiveMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        adapter.notifyDataSetChanged();
        scrollToEnd();
    }

    public void addMessage(LiveMessage message) {
        messages.add(message);
        // The new row is the last one. For example, adding to a list of 4 makes it 5, and row 4 is
        // the one reported.
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToEnd();
    }

    public void removeMessage(String id) {
        for (int i = 0; i < messages.size(); i++) {
            // A null id never matches. The search stops at the first match, so a duplicated id
            // loses only its earliest message.
            if (id != null && id.equals(messages.get(i).getId())) {
                messages.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /** The tab was brought to the front. */
    public void onSelected() {
        scrollToEnd();
    }

    public void scrollToEnd() {
        if (listView != null && !messages.isEmpty()) {
            // The newest message is the last row, so this shows the bottom of the chat.
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    /** A tap on the message's text (the chat replies to its sender). */
    public void onMessageClick(LiveMessage message) {
        // With no listener set, the tap is ignored.
        if (itemClickListener != null) {
            itemClickListener.onAtClick(message.getUserName());
        }
    }

    public void onImageClick(LiveMessage message) {
        if (itemClickListener != null) {
            itemClickListener.onImageClick(message.getImage());
        }
    }

    public class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            // The click handlers below capture this message object, not the position, so a tap
            // reports the message that was bound to the row.
            LiveMessage message = messages.get(position);
            holder.name.setText(message.getUserName());
            holder.content.setText(message.getContent());
            // Null or empty text hides the text view instead of leaving a blank line.
            holder.content.setVisibility(TextUtils.isEmpty(message.getContent()) ? View.GONE : View.VISIBLE);
            // A null creation time shows empty text and is never passed to the formatter.
            holder.time.setText(message.getCreateTime() == null ? "" : TimeFormatter.format(message.getCreateTime()));
            ImageLoader.loadCircle(holder.itemView.getContext(), message.getUserPhoto(), holder.avatar);
            // The picture's click handler is set only in the branch where the picture is shown.
            if (TextUtils.isEmpty(message.getImage())) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.load(holder.itemView.getContext(), message.getImage(), holder.image);
                holder.image.setOnClickListener(v -> onImageClick(message));
            }
            // A tap on the name or on the text both go through onMessageClick, so an override
            // changes both.
            holder.name.setOnClickListener(v -> onMessageClick(message));
            holder.content.setOnClickListener(v -> onMessageClick(message));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Looks up the five views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView time;
        public final TextView content;
        public final ImageView image;

        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.message_avatar);
            name = itemView.findViewById(R.id.message_name);
            time = itemView.findViewById(R.id.message_time);
            content = itemView.findViewById(R.id.message_content);
            image = itemView.findViewById(R.id.message_image);
        }
    }
}
