package com.selveno.bdregionlive.entity;

/**
 * One line of a live room's chat: a viewer's comment (with its sender) or a notice (type 1) such as
 * "connecting". A comment changed after it was sent (e.g. deleted) comes again with its id and the
 * replacement text in contexts.
 */
public class CoversationItem {
    private String id;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private int type;
    private long createTime;
    private String divcol;
    private String role;
    private boolean deleted;
    private long likeNum;
    private String contexts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 1 a notice of the room, otherwise a viewer's comment. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDivcol() {
        return divcol;
    }

    /** The sender's role in the room ("anchor" ...), shown before the name. */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** The room's like count when this line is a like update. */
    public long getLikeNum() {
        return likeNum;
    }

    /** The replacement text of a changed comment. */
    public String getContexts() {
        return contexts;
    }

    /** Whether this line changes a comment already shown. */
    public boolean hasContexts() {
        return contexts != null && !contexts.isEmpty();
    }
}
