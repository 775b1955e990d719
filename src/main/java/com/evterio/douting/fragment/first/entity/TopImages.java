package com.evterio.douting.fragment.first.entity;

import java.io.Serializable;

/**
 * A carousel picture of the home lists (carousels[]: thumbnailUrl -> thumbnail, title, _id ->
 * id, bindType "content" / "broadcast" / "videoRoom" / "column" / "leftJoin", bind -> bindId, pId ->
 * pid, pName -> pname, broadcastThumbnailUrl -> pThumbnail, url, remark -> detail, classify): a tap
 * opens what bindType and bindId name. Serializable: it sits inside AnchorCircle.
 */
public class TopImages implements Serializable {
    private String id;
    private String thumbnail;
    private String title;
    private String bindType;
    private String bindId;
    private String pid;
    private String pname;
    private String url;
    private String detail;
    private String classify;
    private String pThumbnail;

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getpThumbnail() {
        return pThumbnail;
    }

    public void setpThumbnail(String pThumbnail) {
        this.pThumbnail = pThumbnail;
    }
}
