package com.evterio.douting.model;

/**
 * A line of a live room's comment list (commentList results[]: commentId, content ->
 * commentName, doCommentName -> commentNickName, doCommentIdentity). commentName holds the text;
 * rows made by the app use the nicknames "打赏" (a tip) and "系统消息".
 */
public class LiveComment {
    private String commentId;
    private String commentName;
    private String commentNickName;
    private String doCommentIdentity;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public void setCommentNickName(String commentNickName) {
        this.commentNickName = commentNickName;
    }

    public String getDoCommentIdentity() {
        return doCommentIdentity;
    }

    public void setDoCommentIdentity(String doCommentIdentity) {
        this.doCommentIdentity = doCommentIdentity;
    }
}
