/*
 * A mutable holder for one picture-and-text entry, filled through setters with every value kept as
 * a String. The readers show these values as given.
 */
package com.evterio.douting.fragment.first.entity;

/**
 * An entry of a live room's picture-and-text report (JsonUtils.getImgWordList: _id -> id,
 * pusherPicture -> headimg, pictureUrl -> imgcontent, cTime -> time, pusherName -> people,
 * pusherIdentity -> peopleType, content -> wordcontent).
 */
public class ImgWordInfo {
    private String id;
    private String headimg;
    /**
     * The picture of the entry, taken from pictureUrl; it is separate from headimg, which is the
     * pusher's own picture.
     */
    private String imgcontent;
    private String time;
    private String people;
    /**
     * The pusher's identity as a plain string, with no mapping to fixed values here.
     */
    private String peopleType;
    private String wordcontent;

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getImgcontent() {
        return imgcontent;
    }

    public void setImgcontent(String imgcontent) {
        this.imgcontent = imgcontent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getPeopleType() {
        return peopleType;
    }

    public void setPeopleType(String peopleType) {
        this.peopleType = peopleType;
    }

    public String getWordcontent() {
        return wordcontent;
    }

    public void setWordcontent(String wordcontent) {
        this.wordcontent = wordcontent;
    }
}
