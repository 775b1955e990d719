package com.evterio.douting.model;

import java.io.Serializable;

/**
 * One option of an "activity" post (a vote between two sides), filled by JsonUtils.getDouBoRoom
 * from activeList[]: name, describe, image, type ("positive" or the other side). count is the
 * number of votes the option has; NoteDetailFragment sets it from the count query and after a vote.
 * Serializable because it travels inside NoteDetail in a Bundle.
 */
public class ActivityMode implements Serializable {
    private String name;
    private String describe;
    private String image;
    private String type;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
