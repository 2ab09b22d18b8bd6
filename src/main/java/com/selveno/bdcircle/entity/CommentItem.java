package com.selveno.bdcircle.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a circle post. Listed, it is a comment with its author and text; a top-level one
 * carries its replies loaded so far (children) and how many it has (childNum), a reply names its
 * top-level comment (parentId, parentDivcol) and the comment it answers (replyComment,
 * replyDivcol, replyUserName). Sent, it is the comment to post on the post named by id and divcol.
 */
public class CommentItem {
    /** How many replies one page of replies holds. */
    public static final int REPLY_PAGE_SIZE = 5;

    private String id;
    private String divcol;
    private String parentId;
    private String parentDivcol;
    private String content;
    private String replyComment;
    private String replyDivcol;
    private String replyUserName;
    private String userId;
    private String userName;
    private String userPhoto;
    private long createTime;
    private int childNum;
    private List<CommentItem> children;
    /** Reply pages loaded so far. */
    private transient int replyPages;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDivcol() {
        return divcol;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentDivcol() {
        return parentDivcol;
    }

    public void setParentDivcol(String parentDivcol) {
        this.parentDivcol = parentDivcol;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public String getReplyDivcol() {
        return replyDivcol;
    }

    public void setReplyDivcol(String replyDivcol) {
        this.replyDivcol = replyDivcol;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getChildNum() {
        return childNum;
    }

    /** The replies shown so far (never null). */
    public List<CommentItem> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    /** The next page of replies to ask for. */
    public int getChildrenPage() {
        return replyPages + 1;
    }

    /** Reply pages loaded so far. */
    public int getReplyPages() {
        return replyPages;
    }

    public void setReplyPages(int replyPages) {
        this.replyPages = replyPages;
    }
}
