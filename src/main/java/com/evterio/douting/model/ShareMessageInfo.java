package com.evterio.douting.model;

/**
 * Posted on EventBus when the shop page names what to share (its "duiba-share-url" meta, "url|
 * picture|title"): the link, its picture and its title (des).
 */
public class ShareMessageInfo {
    private String url;
    private String picUrl;
    private String des;

    public ShareMessageInfo(String url, String picUrl, String des) {
        this.url = url;
        this.picUrl = picUrl;
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDes() {
        return des;
    }
}
