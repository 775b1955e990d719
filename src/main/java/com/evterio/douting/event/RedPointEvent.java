/*
 * Tells subscribers whether to show a badge, using a visible flag plus an action tag.
 */
package com.evterio.douting.event;

/**
 * 是否显示角标事件
 */
public class RedPointEvent{

    public int visible;  //  0:隐藏， 1：显示
    public String action;

    public RedPointEvent(int visible, String action) {
        this.visible = visible;
        this.action = action;
    }
}
