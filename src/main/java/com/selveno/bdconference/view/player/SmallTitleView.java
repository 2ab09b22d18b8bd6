/*
 * Extends the player's ControlPanel with an inflated overlay that shows the conference name, the
 * live-viewer count and a chat panel visible only in full screen. The hosting page should call
 * setInfo before setMessages, because the adapter is built with the userId taken from info, which
 * is null if setInfo has not run yet. After changing its message list, the page calls
 * refreshMessages and scrollToMessage. Sending reads the input, hands the text to the
 * SendListener, then clears the field and hides the keyboard.
 */
package com.selveno.bdconference.view.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConversationAdapter;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

import java.util.List;

import keyboard.KeyboardUtils;

/**
 * The conference player's controls: the standard controls with a small title (the conference's
 * name and how many watch it live). In full screen the chat is laid over the video, with an input
 * whose messages go to the SendListener.
 */
public class SmallTitleView extends ControlPanel {
    private final TextView nameText;
    private final TextView liveNumText;
    private final View chatLayout;
    private final RecyclerView messageList;
    private final EditText input;
    private ConferenceItem info;
    private ConversationAdapter adapter;
    private SendListener sendListener;

    public SmallTitleView(Context context, String name) {
        super(context, name);
        setupViews();
        setupListeners();
        // With attachToRoot set to true, the overlay's views become children of this panel, which
        // is why the findViewById calls below can find them; the final fields are assigned only
        // after this line.
        LayoutInflater.from(context).inflate(R.layout.conference_small_title, this, true);
        nameText = findViewById(R.id.conference_name);
        liveNumText = findViewById(R.id.conference_live_num);
        chatLayout = findViewById(R.id.conference_chat);
        messageList = findViewById(R.id.conference_messages);
        input = findViewById(R.id.conference_input);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.conference_send_btn).setOnClickListener(v -> send());
    }

    public void setCallback(SendListener listener) {
        this.sendListener = listener;
    }

    /** Shows the conference's name and live count. */
    public void setInfo(ConferenceItem item) {
        info = item;
        nameText.setText(item.getName());
        setLiveNum(item.getLiveNum());
    }

    public void setLiveNum(Integer liveNum) {
        // A null count shows as 0, formatted into the conference_live_num string.
        liveNumText.setText(getContext().getString(R.string.conference_live_num, liveNum == null ? 0 : liveNum));
    }

    /** The page's chat list, shown over the video in full screen. */
    public void setMessages(List messages) {
        // Each call replaces the adapter, and refreshMessages notifies only this adapter, so
        // refreshing does nothing until setMessages has run.
        adapter = new ConversationAdapter(getContext(), messages, info == null ? null : info.getUserId());
        messageList.setAdapter(adapter);
    }

    public void refreshMessages() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToMessage(int position) {
        // Skips negative positions, such as size minus one for an empty list, and does not jump
        // while the user is dragging or the list is still settling.
        if (position >= 0 && messageList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            messageList.scrollToPosition(position);
        }
    }

    public boolean isFullscreen() {
        // videoView comes from ControlPanel; while it is null the panel counts as not full screen.
        return videoView != null && videoView.getWindowType() == VideoView.WindowType.FULLSCREEN;
    }

    public void exitFullscreen() {
        if (videoView != null) {
            videoView.exitFullScreen();
        }
    }

    @Override
    public void onStateChanged(int windowType) {
        super.onStateChanged(windowType);
        // The window type arrives as an int, so it is compared with the FULLSCREEN ordinal; any
        // other type hides the chat.
        chatLayout.setVisibility(windowType == VideoView.WindowType.FULLSCREEN.ordinal() ? VISIBLE : GONE);
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Empty or whitespace-only input is ignored, and so is any text while no listener is set;
        // in both cases the typed text stays in the field.
        if (TextUtils.isEmpty(text) || sendListener == null) {
            return;
        }
        sendListener.send(text);
        // The field is cleared only after the listener has received the text.
        input.setText("");
        KeyboardUtils.hideKeyboard(input);
    }

    /** A message typed in full screen. */
    public interface SendListener {
        void send(String msg);
    }
}
