/*
 * Holds one programme as plain mutable state. Each setter stores its argument unchanged and each
 * getter returns the same reference, so the two Music lists are shared, not copied, and stay null
 * until set. The three booleans start false and only change through their setters. Unlike the row
 * class, this one is not Serializable, so it cannot be passed through putSerializable.
 */
package com.evterio.douting.model;

import java.util.ArrayList;

/**
 * A programme (audio or video content) of a column, as JsonUtils.getDouXiuContentList and
 * getDouXiuContentDetail fill it: docId -> id, title, thumbnailUrl -> thumbnail, classify -> marks,
 * pushTime -> time, totalRecord (of the page), isCharge ("no" = free), money (its price),
 * htmlcontent -> content, pId -> channel, status (0 = taken down), lookNum, likeNum, hasLike ->
 * checkLike, audios -> musicsList, videos -> videoList. checkFollow is set from the follow check,
 * playing while its audio is the one playing.
 */
public class ContentDetail {
    private String id;
    private String title;
    private String thumbnail;
    private String marks;
    private String time;
    /**
     * Held on every item even though it describes the whole page, so each item of one page carries
     * the same count.
     */
    private String totalRecord;
    private String isCharge;
    private String content;
    private String channel;
    private String lookNum;
    private String likeNum;
    /**
     * Reads 0 when never set, so an unset price and a price of 0 cannot be told apart here.
     */
    private int money;
    /**
     * Also 0 if the parser never sets it, and readers cannot tell that apart from a 0 sent by the
     * server.
     */
    private int status;
    /**
     * Audio and video entries share the element type Music, so the same reader code can walk
     * either list.
     */
    private ArrayList<Music> musicsList;
    private ArrayList<Music> videoList;
    /**
     * This flag and the two below start false, so a programme reads as not liked, not followed and
     * not playing until a setter says otherwise.
     */
    private boolean checkLike;
    private boolean checkFollow;
    private boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(String totalRecord) {
        this.totalRecord = totalRecord;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLookNum() {
        return lookNum;
    }

    public void setLookNum(String lookNum) {
        this.lookNum = lookNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list or null, so a caller must check before iterating.
     */
    public ArrayList<Music> getMusicsList() {
        return musicsList;
    }

    public void setMusicsList(ArrayList<Music> musicsList) {
        this.musicsList = musicsList;
    }

    public ArrayList<Music> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Music> videoList) {
        this.videoList = videoList;
    }

    public boolean isCheckLike() {
        return checkLike;
    }

    public void setCheckLike(boolean checkLike) {
        this.checkLike = checkLike;
    }

    public boolean isCheckFollow() {
        return checkFollow;
    }

    public void setCheckFollow(boolean checkFollow) {
        this.checkFollow = checkFollow;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * One flag per object; setting it on one programme leaves the flag on every other programme
     * unchanged.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
