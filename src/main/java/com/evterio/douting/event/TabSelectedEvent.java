/*
 * Carries the index of the tab that was selected.
 */
package com.evterio.douting.event;

/**
 * Tab选中事件
 */
public class TabSelectedEvent{

    public int position;  //0:采访 、1：出街、2：导购、3：我的

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
