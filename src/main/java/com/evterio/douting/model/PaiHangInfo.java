package com.evterio.douting.model;

/**
 * A row of a live room's ranking or goods list: name, count (the amount given, or a goods' price,
 * as text), imgurl (goods picture) and bind (goods page).
 */
public class PaiHangInfo {
    private String name;
    private String count;
    private String imgurl;
    private String bind;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }
}
