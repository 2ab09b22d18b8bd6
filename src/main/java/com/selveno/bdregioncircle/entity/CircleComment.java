package com.selveno.bdregioncircle.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a region-circle video. A top-level comment has how many replies it has (childNum),
 * the replies loaded so far (children) and how many of them are shown (showCount); a reply names
 * its top-level comment (parentId) and, when it answers another reply, that reply's author
 * (replyComment, replyUserName). likeNul is its like count and myLike 1 when the signed-in user
 * liked it.
 */
public class CircleComment {
    /** How many replies one page of replies holds. */
    public static final int REPLY_PAGE_SIZE = 10;

    private String id;
    private String divcol;
    private String parentId;
    private String replyComment;
    private String replyUserName;
    private String userId;
    private String userName;
    private String userPhoto;
    private String address;
    private String content;
    private long createTime;
    private long likeNul;
    private int myLike;
    private int childNum;
    private int showCount;
    private List<CircleComment> children;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getParentId() {
        return parentId;
    }

    public String getReplyComment() {
        return replyComment;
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

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLikeNul() {
        return likeNul;
    }

    public void setLikeNul(long likeNul) {
        this.likeNul = likeNul;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        this.myLike = myLike;
    }

    public int getChildNum() {
        return childNum;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /** The replies loaded so far (never null). */
    public List<CircleComment> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<CircleComment> children) {
        this.children = children;
    }

    /** The next page of replies to ask for. */
    public int getChildrenPage() {
        return getChildren().size() / REPLY_PAGE_SIZE + 1;
    }

    /** How many replies a page holds. */
    public int getChildrenSize() {
        return REPLY_PAGE_SIZE;
    }
}
