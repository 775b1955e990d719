/*
 * Carries one row between the parser and the screens as plain mutable state. Nothing here checks
 * or derives a value. Each setter stores its argument as given, and each getter hands back that
 * same reference. A field that was never filled for the row's kind stays null, or 0 for the two
 * int fields. Which fields mean anything is decided by whoever sets type and reads the row, not by
 * this class.
 */
package com.evterio.douting.model;

import com.evterio.douting.fragment.first.entity.TopImages;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the home, search and list screens. type picks the row layout (HOME_TYPE_SLIDE,
 * HOME_TYPE_HEADER, HOME_TYPE_TYPE2, HOME_TYPE_KUAILE, HOME_PAGE_2_XIUCHANG, HOME_PAGE_3_LIST, ...);
 * the other fields hold what JsonUtils reads for that kind of row (contents, videoRooms,
 * anchorPosts, broadcastPosts, goods, broadcasts, follows, points history, search results): see
 * JsonUtils for the JSON keys. isLive is the state of a live room (0 preview, 1 and 2 live, 3 replay),
 * money the price of paid content, count a play or view count shown as text, commentPicure the
 * carousel of a slide row, info the post of a broadcast row and list the activities of the
 * "快乐·制造" row. Serializable: FrequencyRoomFragment and ChildThirdLiveDetailFragment put it in
 * their Bundle.
 */
public class AnchorCircle implements Serializable {
    private String id;
    private String name;
    private String title;
    private String thumbnail;
    private String videoUrl;
    private String marks;
    /**
     * Kept as a String, so a row whose type was never set carries null rather than any default
     * layout.
     */
    private String type;
    private String comment;
    private String rightName;
    private String channel;
    /**
     * Stored as text, not a boolean; no parsing happens here, so whatever value arrives is kept
     * unchanged.
     */
    private String isCharge;
    private String count;
    private String asLive;
    private String liveType;
    private String bind;
    private String bindType;
    private String parentId;
    private String parentName;
    private String userPic;
    private String fansId;
    private String fansIdentity;
    private String commentTime;
    private String time;
    private String content;
    private String lanmuid;
    private String zhibojianid;
    private String pinDaoName;
    private String pinDaoTitle;
    private String commentHotNum;
    private String flag;
    private String columnType;
    /**
     * As an int, isLive reads 0 when it was never set, so there is no separate unknown state apart
     * from a real 0.
     */
    private int isLive;
    /**
     * Likewise an unset price and a price of 0 look the same to anyone calling getMoney.
     */
    private int money;
    /**
     * Java serialization of the row also writes this list and each element in it. A Bundle holding
     * the row therefore needs TopImages to be serializable too, and the same goes for the objects
     * in info and list below.
     */
    private ArrayList<TopImages> commentPicure;
    private NoteDetail info;
    /**
     * Its element type is declared Serializable, which lets this list travel inside the row when
     * it is serialized.
     */
    private List<HappyListBean.DataBean.ActivitysBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setAsLive(String asLive) {
        this.asLive = asLive;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getFansId() {
        return fansId;
    }

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public String getFansIdentity() {
        return fansIdentity;
    }

    public void setFansIdentity(String fansIdentity) {
        this.fansIdentity = fansIdentity;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLanmuid(String lanmuid) {
        this.lanmuid = lanmuid;
    }

    public void setZhibojianid(String zhibojianid) {
        this.zhibojianid = zhibojianid;
    }

    public String getPinDaoName() {
        return pinDaoName;
    }

    public void setPinDaoName(String pinDaoName) {
        this.pinDaoName = pinDaoName;
    }

    public void setPinDaoTitle(String pinDaoTitle) {
        this.pinDaoTitle = pinDaoTitle;
    }

    public String getCommentHotNum() {
        return commentHotNum;
    }

    public void setCommentHotNum(String commentHotNum) {
        this.commentHotNum = commentHotNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    /**
     * Returns the raw int with no mapping to states; the meaning of each value is left to the
     * caller.
     */
    public int getIsLive() {
        return isLive;
    }

    /**
     * Accepts any int; no range check ties the value to the live states.
     */
    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Accepts any int, negatives included; nothing here checks the price.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it or clearing it changes the
     * carousel of this row and of anyone else holding that list.
     */
    public ArrayList<TopImages> getCommentPicure() {
        return commentPicure;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show up in
     * this row.
     */
    public void setCommentPicure(ArrayList<TopImages> commentPicure) {
        this.commentPicure = commentPicure;
    }

    /**
     * Null until setInfo is called; no default post is built here.
     */
    public NoteDetail getInfo() {
        return info;
    }

    public void setInfo(NoteDetail info) {
        this.info = info;
    }

    /**
     * Null until setList is called, so a row of another kind yields null here, not an empty list.
     */
    public List<HappyListBean.DataBean.ActivitysBean> getList() {
        return list;
    }

    /**
     * Stored by reference like the other collections, so the row and the caller share one activity
     * list.
     */
    public void setList(List<HappyListBean.DataBean.ActivitysBean> list) {
        this.list = list;
    }
}
