package com.selveno.bdlive.fragment;

import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.MsgTop;

/**
 * The anchor tab of an event live: the anchor's posts, a pinned one first. A tap on a post opens its
 * link through the listener.
 */
public class OperationAnchorListFragment extends OperationChartListFragment {

    /** Told the link of the tapped post. */
    public interface LinkListener {
        void onLinkClick(String url);
    }

    public LinkListener listener;
    public String topId;

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    /** Pins the post of msgTop to the head of the list (top 1), or lets it back in its place (top 0). */
    public void setTop(MsgTop msgTop) {
        topId = msgTop.getTop() != null && msgTop.getTop() == 1 ? msgTop.getId() : null;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() != null && messages.get(i).getId().equals(msgTop.getId())) {
                LiveMessage message = messages.remove(i);
                if (topId != null) {
                    messages.add(0, message);
                } else {
                    messages.add(message);
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void scrollToEnd() {
        if (listView != null && !messages.isEmpty()) {
            listView.scrollToPosition(0);
        }
    }

    @Override
    public void addMessage(LiveMessage message) {
        messages.add(topId == null ? 0 : Math.min(1, messages.size()), message);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageClick(LiveMessage message) {
        if (listener != null) {
            listener.onLinkClick(message.getLink());
        }
    }
}
