/*
 * Shows the anchor's live overlay from an inflated layout. setAnchorId connects a ChatClient whose
 * listener appends each message and comment as a line in a scrolled list and raises the visitor
 * count. release disconnects that client, so it should follow setAnchorId when the live ends. The
 * title, chat height and chat visibility are set from outside.
 */
package com.selveno.bdregionlive.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.entity.CoversationItem;

import livepresenter.ChatClient;

/**
 * The anchor's view of a running live: its title, how many people have watched, and the room's chat
 * as it comes in (through the room's chat connection, joined by {@link #setAnchorId}).
 */
public class PushingView extends FrameLayout {
    public interface PushingListener {
        void close();

        void onLogin();

        void onForbidChanged(boolean forbid);
    }

    private final TextView nameView;
    private final TextView visitorsView;
    private final ScrollView commentScroll;
    private final LinearLayout comments;
    private PushingListener listener;
    private ChatClient chatClient;
    /**
     * Starts at 0 and only grows, because each online count is kept only if it is larger.
     */
    private int visitorCount;

    public PushingView(Context context) {
        this(context, null);
    }

    public PushingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_pushing_view, this, true);
        nameView = findViewById(R.id.pushing_name);
        visitorsView = findViewById(R.id.pushing_visitors);
        commentScroll = findViewById(R.id.pushing_comments_scroll);
        comments = findViewById(R.id.pushing_comments);
        // Shows the initial count of 0 before any chat event arrives.
        showVisitors();
    }

    public void setListener(PushingListener listener) {
        this.listener = listener;
    }

    /** Joins the chat of the anchor's room. */
    public void setAnchorId(String anchorId) {
        Activity activity = activity();
        // With no Activity behind the context, no chat is joined and release has nothing to
        // disconnect.
        if (activity == null) {
            return;
        }
        chatClient = ChatClient.get(activity);
        // The listener is set before connect, so events from the start of the connection are
        // handled.
        chatClient.setListener(new ChatClient.Listener() {
            @Override
            public void onMessageReceived(CoversationItem item) {
                // Messages and comments are shown the same way.
                addLine(item);
            }

            @Override
            public void onCommentReceived(CoversationItem item) {
                addLine(item);
            }

            @Override
            public void onLikeCountChanged(CoversationItem item) {
            }

            @Override
            public void onOnlineCountChanged(int count) {
                // The peak is kept, so a drop in the online count does not lower it. For example,
                // counts of 3, 8 and 5 show 3, then 8, then 8.
                visitorCount = Math.max(visitorCount, count);
                showVisitors();
            }

            @Override
            public void onDisconnected() {
            }
        });
        chatClient.connect(anchorId);
    }

    private void addLine(CoversationItem item) {
        TextView line = new TextView(getContext());
        String name = item.getUserName();
        // A null user name shows the content alone; otherwise the name and content are joined by a
        // full-width colon.
        line.setText(name == null ? item.getContent() : name + "：" + item.getContent());
        line.setTextColor(getResources().getColor(R.color.live_push_text, null));
        comments.addView(line);
        // The scroll is posted so it runs after the new line has been laid out and reaches the
        // true bottom.
        commentScroll.post(() -> commentScroll.fullScroll(View.FOCUS_DOWN));
    }

    private void showVisitors() {
        // The count is formatted into a string resource through its placeholder.
        visitorsView.setText(getResources().getString(R.string.live_push_visitors, visitorCount));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /** The chat's height in px. */
    public void setCommentHeight(int height) {
        ViewGroup.LayoutParams params = commentScroll.getLayoutParams();
        // The height is in px, and the layout params come from the inflated layout.
        params.height = height;
        commentScroll.setLayoutParams(params);
    }

    public boolean getCommentVisible() {
        return commentScroll.getVisibility() == VISIBLE;
    }

    public void setCommentVisible(boolean visible) {
        commentScroll.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The most people seen in the room at once. */
    public int getVisitorCount() {
        return visitorCount;
    }

    /** Leaves the room's chat. */
    public void release() {
        if (chatClient != null) {
            // Does nothing if setAnchorId never got a client.
            chatClient.disconnect();
        }
    }

    private Activity activity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found or the chain ends.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
