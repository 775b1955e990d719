/*
 * Holds one muted viewer as four String fields filled through setters. Only fansId has a getter,
 * so the id is the one value other code can read back through this class.
 */
package com.evterio.douting.model;

/**
 * A viewer muted in a live room (fansId, name, phone, time).
 */
public class ProhibitFans {
    private String fansId;
    private String fansName;
    private String fansPhone;
    private String fansTime;

    public String getFansId() {
        return fansId;
    }

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public void setFansName(String fansName) {
        this.fansName = fansName;
    }

    public void setFansPhone(String fansPhone) {
        this.fansPhone = fansPhone;
    }

    public void setFansTime(String fansTime) {
        this.fansTime = fansTime;
    }
}
