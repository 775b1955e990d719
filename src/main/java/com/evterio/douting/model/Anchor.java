package com.evterio.douting.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An anchor or column, and also a community post (the fans* fields), as JsonUtils fills it:
 * getDouXiuAnchorList / getAnchorsList (_id, name, thumbnailUrl, remark, type, anchorColumn,
 * lookNum) and getAnchorNotes / getMyNotes (postId, releaseId, releaseName, releasePortrait,
 * releaseIdentity, content, ctime, likeNum, commentNum, city + county, images, status, isSign,
 * commentResults). CommentDetailFragment reuses fansName for the post text. For the first entry of
 * SecondTabAdapter's message list, num is the count of new messages and image the sender's picture.
 * Serializable: AnchorDetailFragment and CommentDetailFragment put it in their Bundle.
 */
public class Anchor implements Serializable {
    private String id;
    private String anchorId;
    private String anchorName;
    private String anchorThumbnail;
    private String anchorChannel;
    private String remark;
    private String type;
    private String status;
    private String commentId;
    private String fansId;
    private String fansName;
    private String fansLocation;
    private String fansComment;
    private String fansCommentTime;
    private String fansCommentLikeNum;
    private String fansCommentNum;
    private String fansThumbnail;
    private String releaseIdentity;
    private ArrayList<String> mCommentPics = new ArrayList<>();  // images of the post, never null
    private ArrayList<CommentDetail> commentResults;  // the latest comments of the post, may be null
    private boolean sign;
    private int num;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorThumbnail() {
        return anchorThumbnail;
    }

    public void setAnchorThumbnail(String anchorThumbnail) {
        this.anchorThumbnail = anchorThumbnail;
    }

    public String getAnchorChannel() {
        return anchorChannel;
    }

    public void setAnchorChannel(String anchorChannel) {
        this.anchorChannel = anchorChannel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getFansId() {
        return fansId;
    }

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public String getFansName() {
        return fansName;
    }

    public void setFansName(String fansName) {
        this.fansName = fansName;
    }

    public String getFansLocation() {
        return fansLocation;
    }

    public void setFansLocation(String fansLocation) {
        this.fansLocation = fansLocation;
    }

    public String getFansComment() {
        return fansComment;
    }

    public void setFansComment(String fansComment) {
        this.fansComment = fansComment;
    }

    public String getFansCommentTime() {
        return fansCommentTime;
    }

    public void setFansCommentTime(String fansCommentTime) {
        this.fansCommentTime = fansCommentTime;
    }

    public String getFansCommentLikeNum() {
        return fansCommentLikeNum;
    }

    public void setFansCommentLikeNum(String fansCommentLikeNum) {
        this.fansCommentLikeNum = fansCommentLikeNum;
    }

    public String getFansCommentNum() {
        return fansCommentNum;
    }

    public void setFansCommentNum(String fansCommentNum) {
        this.fansCommentNum = fansCommentNum;
    }

    public String getFansThumbnail() {
        return fansThumbnail;
    }

    public void setFansThumbnail(String fansThumbnail) {
        this.fansThumbnail = fansThumbnail;
    }

    public String getReleaseIdentity() {
        return releaseIdentity;
    }

    public void setReleaseIdentity(String releaseIdentity) {
        this.releaseIdentity = releaseIdentity;
    }

    public ArrayList<String> getmCommentPics() {
        return mCommentPics;
    }

    /**
     * null (a post without an images key) is kept as an empty list.
     */
    public void setmCommentPics(ArrayList<String> mCommentPics) {
        this.mCommentPics = mCommentPics != null ? mCommentPics : new ArrayList<String>();
    }

    public ArrayList<CommentDetail> getCommentResults() {
        return commentResults;
    }

    public void setCommentResults(ArrayList<CommentDetail> commentResults) {
        this.commentResults = commentResults;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The description of a column; it is the column's remark.
     */
    public String getAnchorDetail() {
        return remark;
    }
}
