/*
 * Displays top-level comments, each with its like state, a count of hidden replies and a nested
 * RecyclerView of the replies currently shown. The adapter owns its list: setComments,
 * prependComment and appendComments edit it, while addReply, toggleLike and updateReplies change
 * CircleComment objects in it and refresh the matching row. User actions are forwarded to the
 * CommentActionListener rather than handled here. Replying to a comment passes a null reply,
 * replying inside the nested list passes both parent and reply, and like taps and requests for
 * more replies are forwarded as well. Shown replies are the first getShowCount entries of each
 * comment's children, so that count must stay within the children list size.
 */
package com.selveno.bdregioncircle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.entity.CircleComment;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;

import format.CountFormatter;
import format.DateFormatter;

public class CircleCommentAdapter extends RecyclerView.Adapter<CircleCommentAdapter.ViewHolder>
{
	/**
	 * Created once in the constructor and changed only through the methods below; it is never
	 * replaced.
	 */
	public final List comments;
	public final Context context;
	public final String selfId;
	public final ReadReporter reporter;

	/**
	 * May be null; every forwarded click checks it first.
	 */
	public CommentActionListener listener;

	public String uid;

	public CircleCommentAdapter(Context context, CommentActionListener listener, String selfId)
	{
		this.context = context;
		this.listener = listener;
		this.comments = new ArrayList();
		this.selfId = selfId;
		// Requires an Activity context; any other Context type throws ClassCastException.
		reporter = new ReadReporter((Activity) context, 6, "1663225440690");

		User user = UserSave.getUser(context);
		if(user != null)
		{
			uid = user.getId();
		}
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position)
	{
		CircleComment comment = (CircleComment) comments.get(position);
		ImageLoader.load(context, comment.getUserPhoto(), holder.avatar, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
		holder.avatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppRouter.openMainUrl(context, comment.getUserId());
			}
		});
		holder.userName.setText(comment.getUserName());
		if(selfId.equals(comment.getUserId()))
		{
			holder.authorTag.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.authorTag.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(comment.getAddress()))
		{
			holder.address.setText("");
		}
		else
		{
			holder.address.setText(comment.getAddress());
		}
		holder.content.setText(comment.getContent());
		holder.time.setText(new DateFormatter(comment.getCreateTime()).format());
		holder.approveCount.setText(CountFormatter.format(comment.getLikeNul()));
		// Only a getMyLike value of exactly 1 counts as liked; any other value shows the
		// unselected icon.
		if(comment.getMyLike() == 1)
		{
			holder.approveIcon.setImageResource(R.mipmap.appreciate_btn_sel);
		}
		else
		{
			holder.approveIcon.setImageResource(R.mipmap.appreciate_btn_nor);
		}

		// replies not yet shown under this comment
		int remainingReplies = comment.getChildNum() - comment.getShowCount();
		// For example, getChildNum 5 and getShowCount 2 shows 3 on the button. A result of 0 or
		// less hides the entry.
		if(remainingReplies > 0)
		{
			holder.viewReplyLayout.setVisibility(View.VISIBLE);
			holder.replyCount.setText(String.valueOf(remainingReplies));
			holder.viewReplyLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null)
					{
						listener.onViewReplies(comment);
					}
				}
			});
		}
		else
		{
			holder.viewReplyLayout.setVisibility(View.GONE);
		}

		holder.replyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					// A null second argument marks a reply to the comment itself, as opposed to a
					// reply started inside the nested list.
					listener.onReply(comment, null);
				}
			}
		});

		holder.approveLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.onApprove(comment);
				}
			}
		});

		// A new nested adapter is built on every bind over a subList view of the first
		// getShowCount children. subList throws IndexOutOfBoundsException if that count exceeds
		// the children size. Structural changes to the backing list leave an old view unusable,
		// which is why every path that edits children calls notifyItemChanged so a fresh view is
		// taken.
		ChildrenCommentAdapter childrenAdapter = new ChildrenCommentAdapter(context, comment.getChildren().subList(0, comment.getShowCount()), new ChildrenCommentAdapter.ReplyListener()
		{
			@Override
			public void onReplyClick(CircleComment reply)
			{
				if(listener != null)
				{
					// Nested replies forward both the parent comment and the tapped reply.
					listener.onReply(comment, reply);
				}
			}
		}, selfId);
		holder.replyList.setLayoutManager(new LinearLayoutManager(context));
		holder.replyList.setAdapter(childrenAdapter);
		// users cannot report their own comments
		if(comment.getUserId().equals(uid))
		{
			// getUserId must be non-null here. The listener is cleared so a recycled holder cannot
			// report the comment it showed before.
			holder.reportButton.setVisibility(View.GONE);
			holder.reportButton.setOnClickListener(null);
		}
		else
		{
			holder.reportButton.setVisibility(View.VISIBLE);
			holder.reportButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					reporter.report(comment.getId(), comment.getDivcol());
				}
			});
		}
	}

	@Override
	public int getItemCount()
	{
		return comments.size();
	}

	/**
	 * Clears first and then delegates, so the single notifyDataSetChanged in appendComments covers
	 * both steps. A null argument throws from addAll after the list is already cleared.
	 */
	public void setComments(List comments)
	{
		this.comments.clear();
		appendComments(comments);
	}

	/**
	 * Finds the parent by getParentId and puts the reply at index 0. It raises both childNum and
	 * showCount by one, so the new reply is first in the shown slice. With no matching parent
	 * nothing changes; a null parent id throws.
	 */
	public void addReply(CircleComment comment)
	{
		for(int i = 0; i < this.comments.size(); i++)
		{
			CircleComment item = (CircleComment) this.comments.get(i);
			if(comment.getParentId().equals(item.getId()))
			{
				List children = item.getChildren();
				children.add(0, comment);
				item.setChildNum(item.getChildNum() + 1);
				item.setShowCount(item.getShowCount() + 1);
				notifyItemChanged(i);
				return;
			}
		}
	}

	/**
	 * Flips the like state on the passed object itself and moves its count by one. It then redraws
	 * the first row whose id matches. If no row matches, the object still changes but nothing
	 * redraws.
	 */
	public void toggleLike(CircleComment comment)
	{
		if(comment.getMyLike() == 1)
		{
			comment.setLikeNul(comment.getLikeNul() - 1L);
			comment.setMyLike(0);
		}
		else
		{
			comment.setLikeNul(comment.getLikeNul() + 1L);
			comment.setMyLike(1);
		}

		for(int i = 0; i < this.comments.size(); i++)
		{
			CircleComment item = (CircleComment) this.comments.get(i);
			if(item.getId().equals(comment.getId()))
			{
				notifyItemChanged(i);
				break;
			}
		}
	}

	/**
	 * notifyDataSetChanged rebinds every row, not only the inserted one.
	 */
	public void prependComment(CircleComment comment)
	{
		comments.add(0, comment);
		notifyDataSetChanged();
	}

	public void appendComments(List comments)
	{
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	/**
	 * Page 1 replaces the children list, and later pages append to it. The shown count becomes
	 * min(showCount + getChildrenSize, childNum, children.size()). For example, showCount 2,
	 * getChildrenSize 5, childNum 6 and 10 children gives 6. Only the first row with a matching id
	 * is updated; an unknown id changes nothing.
	 */
	public void updateReplies(List replies, int pageNumber, String commentId)
	{
		for(int i = 0; i < comments.size(); i++)
		{
			CircleComment item = (CircleComment) comments.get(i);
			if(commentId.equals(item.getId()))
			{
				if(pageNumber == 1)
				{
					item.setChildren(replies);
				}
				else
				{
					item.getChildren().addAll(replies);
				}

				int showCount = item.getShowCount();
				int currentShowCount = showCount + item.getChildrenSize();
				int childNum = item.getChildNum();
				int finalCount = currentShowCount < childNum ? currentShowCount : childNum;
				finalCount = Math.min(finalCount, item.getChildren().size());
				item.setShowCount(finalCount);

				notifyItemChanged(i);
				break;
			}
		}
	}

	public interface CommentActionListener
	{
		/**
		 * toReply is null when the reply targets the top-level comment itself.
		 */
		void onReply(CircleComment toComment, CircleComment toReply);

		void onApprove(CircleComment comment);

		void onViewReplies(CircleComment comment);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public CircleImageView avatar;
		public TextView userName;
		public TextView authorTag;
		public TextView content;
		public TextView time;
		public TextView replyButton;
		public ImageView reportButton;
		public TextView address;
		public LinearLayout approveLayout;
		public BaseImageView approveIcon;
		public TextView approveCount;

		public NoScrollListview replyList;

		public LinearLayout viewReplyLayout;
		public TextView replyCount;

		public ViewHolder(@NonNull View itemView)
		{
			super(itemView);
			avatar = itemView.findViewById(R.id.headpic);
			userName = itemView.findViewById(R.id.username);
			authorTag = itemView.findViewById(R.id.author_tag);
			content = itemView.findViewById(R.id.content);
			approveLayout = itemView.findViewById(R.id.approve);
			approveIcon = itemView.findViewById(R.id.approve_icon);
			approveCount = itemView.findViewById(R.id.approve_count);
			time = itemView.findViewById(R.id.time);
			replyButton = itemView.findViewById(R.id.reply);
			replyList = itemView.findViewById(R.id.reply_list);
			viewReplyLayout = itemView.findViewById(R.id.view_reply);
			replyCount = itemView.findViewById(R.id.reply_count);
			reportButton = itemView.findViewById(R.id.report);
			address = itemView.findViewById(R.id.address);
		}
	}
}
