package com.evterio.douting.model;

/**
 * A subscription of the user (JsonUtils.getDouXiuPlayList, data.fansSubscribes[]: _id,
 * beSubscribeId = the id of the subscribed content).
 */
public class FunContent {
    private String _id;
    private String beSubscribeId;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBeSubscribeId() {
        return beSubscribeId;
    }

    public void setBeSubscribeId(String beSubscribeId) {
        this.beSubscribeId = beSubscribeId;
    }
}
