package com.evterio.douting.model;

/**
 * What JumpUtil needs to open a programme: id, pid (its column), pName (the column's name), marks
 * ("video" opens the video page), type ("cibiao" from search and the home lists), and the charge:
 * isCharge ("no" = free) and money (its price).
 */
public class DetailBean {
    private String id;
    private String pid;
    private String marks;
    private String type;
    private String isCharge;
    private String pName;
    private int money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
