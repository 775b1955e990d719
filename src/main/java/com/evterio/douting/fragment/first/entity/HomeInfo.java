/*
 * Holds the home screen's data sections: several lists of AnchorCircle entries and one list of
 * title strings, each with a getter and a setter. Setters store the given list reference as is,
 * and getters return that same reference, so callers share and can change one ArrayList. Every
 * field stays null until its setter is called.
 */
package com.evterio.douting.fragment.first.entity;

import com.evterio.douting.model.AnchorCircle;

import java.util.ArrayList;

public class HomeInfo {
    /**
     * lunBoInfos is the only private field. The other lists have package access, so classes in
     * this package can reach them without going through the accessors.
     */
    private ArrayList<AnchorCircle> lunBoInfos;
    ArrayList<AnchorCircle> DouXiuList;
    ArrayList<AnchorCircle> DouKanList;
    ArrayList<AnchorCircle> huatiList;
    ArrayList<AnchorCircle> hudongList;
    ArrayList<AnchorCircle> mergeList;
    ArrayList<AnchorCircle> shopList;
    ArrayList<String> titleList;

    public ArrayList<String> getTitleList() {
        return titleList;
    }

    public void setTitleList(ArrayList<String> titleList) {
        this.titleList = titleList;
    }

    public ArrayList<AnchorCircle> getLunBoInfos() {
        return lunBoInfos;
    }

    public void setLunBoInfos(ArrayList<AnchorCircle> lunBoInfos) {
        this.lunBoInfos = lunBoInfos;
    }

    public ArrayList<AnchorCircle> getDouXiuList() {
        return DouXiuList;
    }

    /**
     * The parameter is lower-case and the field starts with a capital letter, so the names differ
     * and the assignment needs no this.
     */
    public void setDouXiuList(ArrayList<AnchorCircle> douXiuList) {
        DouXiuList = douXiuList;
    }

    public ArrayList<AnchorCircle> getDouKanList() {
        return DouKanList;
    }

    public void setDouKanList(ArrayList<AnchorCircle> douKanList) {
        DouKanList = douKanList;
    }

    public ArrayList<AnchorCircle> getHuatiList() {
        return huatiList;
    }

    public void setHuatiList(ArrayList<AnchorCircle> huatiList) {
        this.huatiList = huatiList;
    }

    public ArrayList<AnchorCircle> getHudongList() {
        return hudongList;
    }

    public void setHudongList(ArrayList<AnchorCircle> hudongList) {
        this.hudongList = hudongList;
    }

    public ArrayList<AnchorCircle> getMergeList() {
        return mergeList;
    }

    public void setMergeList(ArrayList<AnchorCircle> mergeList) {
        this.mergeList = mergeList;
    }

    public ArrayList<AnchorCircle> getShopList() {
        return shopList;
    }

    public void setShopList(ArrayList<AnchorCircle> shopList) {
        this.shopList = shopList;
    }
}
