/*
 * Carries either one broadcast column or one post as a flat set of String fields, plus a list of
 * activity entries and a list of image addresses. A parser fills whichever fields its source has,
 * screens add the note text and parent-room fields, and every field left unset stays null. Each
 * field has a getter and a setter except lanmuid, which can be set but not read back. Being
 * Serializable lets the whole object pass through a Bundle, provided the values it holds can be
 * serialized too.
 */
package com.evterio.douting.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A broadcast column (a radio room with its programme time) or a post in it, as
 * JsonUtils.getDouBoRoom fills it: broadcastColumns[] (_id -> broadcastId, name -> title,
 * thumbnailUrl, ctime -> time, startTime, endTime) and posts[] (content -> note, postId -> noteId,
 * lookNum -> focusNum, type -> noteType "topic" / "anchorPost" / "activity", releaseName -> anchor,
 * status_zh -> status, pid -> parentId, activeList -> activityModes, images -> imgs); the home feed
 * adds postId, zhibojianid and lanmuid. The screens set noteDetail and parent* (the room it belongs
 * to). type picks the row layout of the lists. Serializable: NoteDetailFragment puts it in its
 * Bundle.
 */
public class NoteDetail implements Serializable {
    /**
     * type and noteType are set independently; no setter derives one from the other, so code that
     * fills only one leaves the other null.
     */
    private String type;
    private String broadcastId;
    private String parentId;
    private String title;
    private String thumbnail;
    private String time;
    /**
     * Start and end times are kept as text; nothing here parses or compares them, so an end before
     * its start is not caught.
     */
    private String starttime;
    private String endtime;
    private String note;
    private String noteId;
    /**
     * A count held as a String; any arithmetic on it needs parsing by the caller.
     */
    private String focusNum;
    private String noteType;
    private String anchor;
    private String status;
    private String postId;
    private String zhibojianid;
    /**
     * Has a setter but no getter, so within this class the value can be stored and never read
     * back.
     */
    private String lanmuid;
    /**
     * noteDetail and the parent fields are not touched by the parser; they stay null until a
     * screen sets them.
     */
    private String noteDetail;
    private String parentUrl;
    private String parentTitle;
    private String parentThumbnail;
    /**
     * Declared as ArrayList, a serializable type, so this field survives serialization only if
     * every ActivityMode in it is serializable as well.
     */
    private ArrayList<ActivityMode> activityModes;
    /**
     * Declared as List, an interface that is not Serializable, so the object serializes only when
     * the list given to setImgs is a serializable implementation.
     */
    private List<String> imgs;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getZhibojianid() {
        return zhibojianid;
    }

    public void setZhibojianid(String zhibojianid) {
        this.zhibojianid = zhibojianid;
    }

    /**
     * The only field with a setter but no matching getter.
     */
    public void setLanmuid(String lanmuid) {
        this.lanmuid = lanmuid;
    }

    public String getNoteDetail() {
        return noteDetail;
    }

    public void setNoteDetail(String noteDetail) {
        this.noteDetail = noteDetail;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public void setParentUrl(String parentUrl) {
        this.parentUrl = parentUrl;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getParentThumbnail() {
        return parentThumbnail;
    }

    public void setParentThumbnail(String parentThumbnail) {
        this.parentThumbnail = parentThumbnail;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public ArrayList<ActivityMode> getActivityModes() {
        return activityModes;
    }

    public void setActivityModes(ArrayList<ActivityMode> activityModes) {
        this.activityModes = activityModes;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
