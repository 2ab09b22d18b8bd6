package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * One comment on an article: who wrote it, when, and what; a reply also names the user it answers.
 * Replies to a top-level comment come in its replies list.
 */
public class Comment {
    private String id;
    private String artid;
    private String divcol;
    private String content;
    private String userid;
    private String uname;
    private String photo;
    private Long createTime;
    private String replyid;
    private String replyUname;
    private String replyUid;
    private List<Comment> replies;

    public String getId() {
        return id;
    }

    public String getArtid() {
        return artid;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getContent() {
        return content;
    }

    public String getUserid() {
        return userid;
    }

    public String getUname() {
        return uname;
    }

    public String getPhoto() {
        return photo;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getReplyid() {
        return replyid;
    }

    public String getReplyUname() {
        return replyUname;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public List<Comment> getReplies() {
        return replies;
    }
}
