package com.evterio.douting.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment, as JsonUtils.parseCommentArray fills it (doCommentPortrait -> doCommentHead,
 * doCommentId, doCommentName, doCommentIdentity, ctime -> commentTime, content -> comment, commentId,
 * beCommentedId / beCommentedName -> beCommentId / beCommentName, pid, sid, commentNum, likeNum,
 * images -> mPiclist); type is "HOME_TYPE_TYPE1" for a comment, and "HOME_TYPE_HEADER" or
 * "HOME_TYPE_DIVIDER" for the rows the detail screens put around them. pid equal to sid means a
 * comment on the post itself, otherwise a reply. Serializable: it sits inside Anchor.
 */
public class CommentDetail implements Serializable {
    private String type;
    private String doCommentId;
    private String doCommentName;
    private String doCommentHead;
    private String doCommentIdentity;
    private String comment;
    private String commentTime;
    private String commentId;
    private String beCommentId;
    private String beCommentName;
    private String pid;
    private String sid;
    private String commentNum;
    private int likeNum;
    private ArrayList<String> mPiclist = new ArrayList<>();  // images of the comment, never null

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDoCommentId() {
        return doCommentId;
    }

    public void setDoCommentId(String doCommentId) {
        this.doCommentId = doCommentId;
    }

    public String getDoCommentName() {
        return doCommentName;
    }

    public void setDoCommentName(String doCommentName) {
        this.doCommentName = doCommentName;
    }

    public String getDoCommentHead() {
        return doCommentHead;
    }

    public void setDoCommentHead(String doCommentHead) {
        this.doCommentHead = doCommentHead;
    }

    public String getDoCommentIdentity() {
        return doCommentIdentity;
    }

    public void setDoCommentIdentity(String doCommentIdentity) {
        this.doCommentIdentity = doCommentIdentity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setBeCommentId(String beCommentId) {
        this.beCommentId = beCommentId;
    }

    public String getBeCommentName() {
        return beCommentName;
    }

    public void setBeCommentName(String beCommentName) {
        this.beCommentName = beCommentName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public ArrayList<String> getmPiclist() {
        return mPiclist;
    }

    public void setmPiclist(ArrayList<String> mPiclist) {
        this.mPiclist = mPiclist;
    }
}
