/*
 * A mutable holder for one comment. It is filled field by field through setters, and
 * CommentAdapter reads it to fill its row.
 */
package com.evterio.douting.fragment.first.entity;

/**
 * A comment of a live room's comment list (commentList data[]: commentId, content,
 * doCommentPortrait, ctime, doCommentName).
 */
public class CommentInfo {
    private String commentId;
    /**
     * May be a smiley code wrapped in brackets, which CommentAdapter shows as a picture instead of
     * text.
     */
    private String commentContent;
    private String commentHeadImg;
    /**
     * Kept as a String and shown exactly as received.
     */
    private String commentTime;
    private String commentName;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentHeadImg() {
        return commentHeadImg;
    }

    public void setCommentHeadImg(String commentHeadImg) {
        this.commentHeadImg = commentHeadImg;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }
}
