package com.selveno.bdarticles.adapter;

import android.content.Context;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Comment;

import java.util.List;

/** The comments of a short video, in the dark panel beside or under the player. */
public class ShortVideoCommentAdapter extends CommentAdapter2 {
    public ShortVideoCommentAdapter(List<Comment> comments, Context context) {
        super(comments, context);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_short_video_comment;
    }
}
