package com.evterio.douting.model;

/**
 * A viewer shown by picture at the top of a live room (fansList[]: fansId, fansName,
 * thumbnailUrl).
 */
public class PlayerHeadInfo {
    private String fansId;
    private String fansName;
    private String thumbnailUrl;

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public void setFansName(String fansName) {
        this.fansName = fansName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
