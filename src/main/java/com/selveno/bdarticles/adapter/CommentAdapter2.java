/*
 * The adapter works on one list object: the one given to the constructor, or a new empty list.
 * setData refills that list in place, and addData appends to it with a range notification. Each
 * bind rebuilds the reply lines of a row from scratch. Taps on a row or on a reply line both go
 * through reply to the listener, always with the top-level comment's id.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import format.TimeFormatter;
import image.ImageLoader;

/**
 * The comments of an article: avatar, name, time and text, with the replies below each. Tapping a
 * comment or one of its replies asks to reply to it, naming the top-level comment the reply belongs to.
 */
public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.CommentHolder> {

    public interface CommentListener {
        /** replyId: the id of the top-level comment the reply goes under. */
        void onComment(Comment comment, String replyId);
    }

    public final Context context;
    /**
     * Stored as given, not copied, so setData and addData also change the caller's list.
     */
    public final List<Comment> comments;
    /**
     * May stay null; taps then do nothing.
     */
    public CommentListener commentListener;

    public CommentAdapter2(Context context) {
        this(new ArrayList<>(), context);
    }

    public CommentAdapter2(List<Comment> comments, Context context) {
        this.context = context;
        this.comments = comments;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Clears and refills the same list object instead of replacing the reference.
     */
    public void setData(List<Comment> data) {
        comments.clear();
        comments.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<Comment> data) {
        // The start index is taken before adding. For example, with 10 rows, adding 5 notifies an
        // insert of 5 rows at index 10.
        int start = comments.size();
        comments.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /** The row layout; it holds the ids bound in CommentHolder. */
    public int getItemLayout() {
        return R.layout.item_article_comment;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        ImageLoader.loadCircle(context, comment.getPhoto(), holder.avatar);
        holder.name.setText(comment.getUname());
        // A comment without a creation time shows an empty time.
        holder.time.setText(comment.getCreateTime() == null ? "" : TimeFormatter.format(comment.getCreateTime()));
        holder.content.setText(comment.getContent());
        // A tap on the comment itself replies under its own id.
        holder.itemView.setOnClickListener(v -> reply(comment, comment.getId()));
        // Rows are recycled, so the reply lines of the previous comment are removed before new
        // ones are added; otherwise they would pile up.
        holder.replies.removeAllViews();
        List<Comment> replies = comment.getReplies();
        // The container is hidden when there are no replies, whether the list is null or empty.
        holder.replies.setVisibility(replies == null || replies.isEmpty() ? View.GONE : View.VISIBLE);
        if (replies != null) {
            for (Comment reply : replies) {
                TextView line = (TextView) LayoutInflater.from(context).inflate(R.layout.item_article_comment_reply, holder.replies, false);
                // Without a reply target the line reads "name：content". With one, for example name
                // A, target B and content hi, it reads "A 回复 B：hi".
                String to = reply.getReplyUname() == null ? "" : " 回复 " + reply.getReplyUname();
                line.setText(reply.getUname() + to + "：" + reply.getContent());
                // A reply tap passes the parent comment's id, not the reply's own id, so the new
                // reply goes under the same top-level comment.
                line.setOnClickListener(v -> reply(reply, comment.getId()));
                holder.replies.addView(line);
            }
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private void reply(Comment comment, String replyId) {
        if (commentListener != null) {
            commentListener.onComment(comment, replyId);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView time;
        public final TextView content;
        public final LinearLayout replies;

        public CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.comment_avatar);
            name = itemView.findViewById(R.id.comment_name);
            time = itemView.findViewById(R.id.comment_time);
            content = itemView.findViewById(R.id.comment_content);
            replies = itemView.findViewById(R.id.comment_replies);
        }
    }
}
