/*
 * Binds a list of reply comments into a RecyclerView, one row per CircleComment, with avatar,
 * name, optional reply target, address, content and formatted time. Tapping the avatar opens the
 * commenter's page through AppRouter. The reply button passes the comment to the supplied
 * ReplyListener. The report button sends the comment's id and getDivcol value to a ReadReporter.
 * The signed-in user's id is read once in the constructor and hides the report button on that
 * user's own rows, while selfId marks rows by one given author with a tag.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.entity.CircleComment;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;

import format.DateFormatter;

public class ChildrenCommentAdapter extends RecyclerView.Adapter<ChildrenCommentAdapter.ViewHolder>
{
	/**
	 * Receives reply taps. It may be null, and then tapping reply does nothing.
	 */
	public final ReplyListener listener;

	/**
	 * Compared with each comment's user id to show the author tag. It must be non-null, because
	 * bind calls equals on it.
	 */
	public final String selfId;
	public final ReadReporter reporter;
	public Context context;
	/**
	 * Raw list that must hold only CircleComment, since bind casts each element. It is whatever
	 * list the caller passes; CircleCommentAdapter passes a subList view of a parent's children.
	 */
	public List comments;

	/**
	 * Id of the signed-in user, or null when none is saved. A null makes the own-comment check
	 * false, so the report button stays visible.
	 */
	public String uid;

	public ChildrenCommentAdapter(Context context, List comments, ReplyListener listener, String selfId)
	{
		this.context = context;
		// A null argument becomes an empty list, so getItemCount returns 0 instead of throwing.
		this.comments = (comments == null ? new ArrayList() : comments);
		this.listener = listener;
		this.selfId = selfId;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		this.reporter = new ReadReporter((Activity) context, 6, "1663225440690");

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
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chilsren_comment_item, parent, false);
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
		// Visibility is keyed on getReplyComment, but the label shows getReplyUserName. Both views
		// are set on every bind so a recycled row never keeps the previous comment's state.
		if(TextUtils.isEmpty(comment.getReplyComment()))
		{
			holder.replyName.setVisibility(View.GONE);
			holder.replyIcon.setVisibility(View.GONE);
		}
		else
		{
			holder.replyName.setVisibility(View.VISIBLE);
			holder.replyIcon.setVisibility(View.VISIBLE);
			holder.replyName.setText(comment.getReplyUserName());
		}
		// Cleared rather than left alone, so a recycled row never shows the previous comment's
		// address.
		if(TextUtils.isEmpty(comment.getAddress()))
		{
			holder.address.setText("");
		}
		else
		{
			holder.address.setText(comment.getAddress());
		}
		if(selfId.equals(comment.getUserId()))
		{
			holder.authorTag.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.authorTag.setVisibility(View.GONE);
		}
		holder.content.setText(comment.getContent());
		holder.time.setText(new DateFormatter(comment.getCreateTime()).format());
		holder.replyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.onReplyClick(comment);
				}
			}
		});
		// users cannot report their own comments
		if(comment.getUserId().equals(uid))
		{
			// getUserId must be non-null here. The listener is cleared as well, so a recycled
			// holder cannot report the comment it showed before.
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
		// The count reads the list directly, so whoever changes that list must also call a notify
		// method.
		return comments.size();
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
		public TextView replyName;
		public BaseImageView replyIcon;
		public TextView address;

		public ViewHolder(@NonNull View itemView)
		{
			super(itemView);
			avatar = itemView.findViewById(R.id.headpic);
			userName = itemView.findViewById(R.id.username);
			authorTag = itemView.findViewById(R.id.author_tag);
			content = itemView.findViewById(R.id.content);
			time = itemView.findViewById(R.id.time);
			replyButton = itemView.findViewById(R.id.reply);
			replyIcon = itemView.findViewById(R.id.reply_icon);
			replyName = itemView.findViewById(R.id.reply_name);
			reportButton = itemView.findViewById(R.id.report);
			address = itemView.findViewById(R.id.address);
		}
	}

	public interface ReplyListener
	{
		void onReplyClick(CircleComment comment);
	}
}
