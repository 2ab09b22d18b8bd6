package com.selveno.bdcircle.entity;

/**
 * A comment as posted on a circle post (id, divcol): a top-level comment has no parent; a reply
 * names its top-level comment (parentId, parentDivcol) and the comment it answers (replyComment,
 * replyDivcol).
 */
public class CommentAndReplyParam {
    private String id;
    private String divcol;
    private String content;
    private String parentId;
    private String parentDivcol;
    private String replyComment;
    private String replyDivcol;

    public CommentAndReplyParam(String id, String divcol, String content, String parentId, String parentDivcol,
                                String replyComment, String replyDivcol) {
        this.id = id;
        this.divcol = divcol;
        this.content = content;
        this.parentId = parentId;
        this.parentDivcol = parentDivcol;
        this.replyComment = replyComment;
        this.replyDivcol = replyDivcol;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentDivcol() {
        return parentDivcol;
    }
}
