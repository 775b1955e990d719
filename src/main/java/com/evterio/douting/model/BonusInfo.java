package com.evterio.douting.model;

/**
 * A points task (JsonUtils.getFansTaskList: name -> bonusName, integral -> bonusadd, status ->
 * flag "已完成"/"未完成", receive -> isGet "未领取"/..., identification, others -> ohthers) or a group
 * header of that list (isGroup "0", name); and a row of the points history of MyBonusFragment
 * (time, bonusName, bonusadd).
 */
public class BonusInfo {
    private String name;
    private String isGroup;
    private String bonusName;
    private String bonusadd;
    private String flag;
    private String isGet;
    private String identification;
    private String ohthers;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public String getBonusName() {
        return bonusName;
    }

    public void setBonusName(String bonusName) {
        this.bonusName = bonusName;
    }

    public String getBonusadd() {
        return bonusadd;
    }

    public void setBonusadd(String bonusadd) {
        this.bonusadd = bonusadd;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIsGet() {
        return isGet;
    }

    public void setIsGet(String isGet) {
        this.isGet = isGet;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getOhthers() {
        return ohthers;
    }

    public void setOhthers(String ohthers) {
        this.ohthers = ohthers;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
