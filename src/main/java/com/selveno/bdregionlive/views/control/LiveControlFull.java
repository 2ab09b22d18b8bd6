package com.selveno.bdregionlive.views.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.entity.CoversationItem;

import java.util.List;

import account.AccountManager;

/**
 * What a region or user live shows over the full-screen video: the room's name and follow button,
 * the latest lines of its chat, an input to comment and a like button. The screen behind does the
 * work through the callback.
 */
public class LiveControlFull extends LinearLayout {

    /** The screen's side of the full-screen controls. */
    public interface Callback {
        /** Follow (or unfollow) the room's anchor or region; userId is the anchor's. */
        void onFollow(String userId);

        /** The chat's "connecting" notice was tapped. */
        void onReconnect();

        void onItemClick(CoversationItem item);

        /** A signed-out viewer wants to comment. */
        void onLogin();

        /** Full screen ended: the chat list should show its newest line. */
        void onScrollToBottom();

        /** The chat as the screen holds it, oldest first. */
        List getMessages();

        /** Like the live session of the given id. */
        void onLike(String text);

        void send(String content);
    }

    /** How many of the newest chat lines show. */
    private static final int SHOWN_LINES = 5;

    private final TextView nameText;
    private final TextView followText;
    private final LinearLayout messages;
    private final EditText input;
    private Callback callback;
    private LiveItem liveItem;

    public LiveControlFull(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.region_live_control_full, this, true);
        nameText = findViewById(R.id.full_name);
        followText = findViewById(R.id.full_follow);
        messages = findViewById(R.id.full_messages);
        input = findViewById(R.id.full_input);
        followText.setOnClickListener(v -> {
            if (callback != null && liveItem != null) {
                callback.onFollow(liveItem.getUserId());
            }
        });
        findViewById(R.id.full_send).setOnClickListener(v -> send());
        findViewById(R.id.full_like).setOnClickListener(v -> {
            if (callback != null && liveItem != null) {
                callback.onLike(liveItem.getLiveId());
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Shows the room: the user's name for a user live, else the region's. */
    public void setData(LiveItem item) {
        liveItem = item;
        nameText.setText(item.getRegionName() == null ? item.getUserName() : item.getRegionName());
        setFollowed(item.getFans() != null && item.getFans() == 1);
        onUserChanged();
    }

    public void setFollowed(boolean followed) {
        followText.setSelected(followed);
        followText.setText(followed ? "已关注" : "关注");
    }

    /** The viewer changed: the anchor sees no follow button in their own room. */
    public void onUserChanged() {
        String userId = AccountManager.getInstance(getContext()).isLogin() ? currentUserId() : null;
        boolean own = liveItem != null && userId != null && userId.equals(liveItem.getUserId());
        followText.setVisibility(own ? GONE : VISIBLE);
    }

    private String currentUserId() {
        User user = UserSave.getUser(getContext());
        return user == null ? null : user.getId();
    }

    /** Shows the newest lines of the chat again. */
    public void onMessageChanged() {
        messages.removeAllViews();
        if (callback == null || callback.getMessages() == null) {
            return;
        }
        List list = callback.getMessages();
        for (int i = Math.max(0, list.size() - SHOWN_LINES); i < list.size(); i++) {
            CoversationItem item = (CoversationItem) list.get(i);
            TextView line = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.region_live_full_line, messages, false);
            String content = item.hasContexts() ? item.getContexts() : item.getContent();
            line.setText(item.getType() == 1 ? content : item.getUserName() + "：" + content);
            line.setOnClickListener(v -> {
                if (callback == null) {
                    return;
                }
                if (item.getType() == 1) {
                    callback.onReconnect();
                } else {
                    callback.onItemClick(item);
                }
            });
            messages.addView(line);
        }
    }

    /** Full screen ended. */
    public void onHidden() {
        if (callback != null) {
            callback.onScrollToBottom();
        }
    }

    private void send() {
        if (callback == null) {
            return;
        }
        if (!AccountManager.getInstance(getContext()).isLogin()) {
            callback.onLogin();
            return;
        }
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        callback.send(text);
        input.setText("");
    }

    @Override
    public void setVisibility(int visibility) {
        boolean hiding = getVisibility() == View.VISIBLE && visibility != View.VISIBLE;
        super.setVisibility(visibility);
        if (hiding) {
            onHidden();
        }
    }
}
