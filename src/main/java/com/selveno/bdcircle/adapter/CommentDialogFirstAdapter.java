/*
 * Lists the top-level comments of a post, each row with its loaded replies inflated underneath and
 * a "more replies" link while childNum exceeds the replies held. setComments and addComments fill
 * the list. setReplies adds a page of replies to one root and counts pages in its replyPages,
 * which getReplyPages reads back so the caller can ask for the next page. Taps reach the
 * CommentItemListener as onShowMoreReplies, onReply or onUserClick.
 */
package com.selveno.bdcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CommentItem;

import java.util.ArrayList;
import java.util.List;

import format.TimeFormatter;
import image.ImageLoader;

/**
 * The top-level comments of a circle post, each with the replies loaded under it and, while it has
 * more, a link to load the next page of them. A tap on a comment or reply answers it; a tap on an
 * avatar opens its author.
 */
public class CommentDialogFirstAdapter extends RecyclerView.Adapter<CommentDialogFirstAdapter.Holder> {
    /**
     * Used to inflate the reply rows and to format the reply and more-replies strings.
     */
    private final Context context;
    private final List<CommentItem> comments = new ArrayList<>();
    /**
     * May stay null; every tap checks it before calling.
     */
    private CommentItemListener listener;

    public CommentDialogFirstAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(CommentItemListener listener) {
        this.listener = listener;
    }

    public void setComments(List list) {
        // Clearing first lets addComments refresh the whole list with one notifyDataSetChanged.
        comments.clear();
        addComments(list);
    }

    public void addComments(List list) {
        // Each item is cast to CommentItem, so any other element type throws ClassCastException.
        for (Object item : list) {
            comments.add((CommentItem) item);
        }
        notifyDataSetChanged();
    }

    /** A page of replies under the comment rootId: page 1 (refresh) replaces those shown. */
    public void setReplies(String rootId, List list, boolean refresh) {
        // Finds the root by id in a linear scan; an unknown rootId changes nothing and notifies
        // nothing.
        for (int i = 0; i < comments.size(); i++) {
            CommentItem root = comments.get(i);
            if (root.getId().equals(rootId)) {
                // A refresh resets the count to 0 before the increment, so it ends at 1: two pages
                // loaded and a refresh give 1, while a further page without refresh gives 3.
                if (refresh) {
                    root.getChildren().clear();
                    root.setReplyPages(0);
                }
                for (Object reply : list) {
                    root.getChildren().add((CommentItem) reply);
                }
                root.setReplyPages(root.getReplyPages() + 1);
                // Only the changed root's row is rebound, which rebuilds its reply views.
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** How many pages of replies are loaded under the comment (0 when none or unknown). */
    public int getReplyPages(String parentId) {
        for (CommentItem root : comments) {
            if (root.getId().equals(parentId)) {
                return root.getReplyPages();
            }
        }
        // An id not in the list counts as no pages loaded.
        return 0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_first, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CommentItem comment = comments.get(position);
        bindComment(holder.itemView, comment);
        // A recycled holder still holds the previous comment's reply rows, so they are removed
        // before inflating this comment's replies.
        holder.replies.removeAllViews();
        for (CommentItem reply : comment.getChildren()) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, holder.replies, false);
            bindComment(row, reply);
            // A reply addressed to a user replaces the plain content set by bindComment with the
            // formatted reply text.
            if (reply.getReplyUserName() != null) {
                ((TextView) row.findViewById(R.id.comment_content)).setText(
                        context.getString(R.string.circle_reply_to, reply.getReplyUserName(), reply.getContent()));
            }
            holder.replies.addView(row);
        }
        // With childNum 12 and 5 replies held, the link shows 7 more; once the held count reaches
        // childNum, the link is hidden.
        if (comment.getChildNum() > comment.getChildren().size()) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setText(context.getString(R.string.circle_more_replies, comment.getChildNum() - comment.getChildren().size()));
            // The lambda captures the comment bound here, so a recycled row reports the comment it
            // currently shows.
            holder.more.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onShowMoreReplies(comment);
                }
            });
        } else {
            holder.more.setVisibility(View.GONE);
        }
    }

    private void bindComment(View row, CommentItem comment) {
        ImageView avatar = row.findViewById(R.id.comment_avatar);
        ImageLoader.loadCircle(context, comment.getUserPhoto(), avatar);
        avatar.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(comment.getUserId());
            }
        });
        ((TextView) row.findViewById(R.id.comment_name)).setText(comment.getUserName());
        ((TextView) row.findViewById(R.id.comment_content)).setText(comment.getContent());
        ((TextView) row.findViewById(R.id.comment_time)).setText(TimeFormatter.format(comment.getCreateTime()));
        // Only a tap on the content text answers the comment or reply; the avatar opens its author
        // instead.
        row.findViewById(R.id.comment_content).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReply(comment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Caches only the reply container and the more link; the other views are looked up on every
     * bind through bindComment.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout replies;
        final TextView more;

        Holder(View itemView) {
            super(itemView);
            replies = itemView.findViewById(R.id.comment_replies);
            more = itemView.findViewById(R.id.comment_more);
        }
    }

    public interface CommentItemListener {
        /** The next page of the comment's replies is wanted. */
        void onShowMoreReplies(CommentItem comment);

        /**
         * target is either a top-level comment or one of its replies, whichever content was
         * tapped.
         */
        void onReply(CommentItem target);

        void onUserClick(String userId);
    }
}
