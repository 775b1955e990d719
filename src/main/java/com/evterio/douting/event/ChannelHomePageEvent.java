/*
 * Carries a position index passed between the sub-pages of the channel home page.
 */
package com.evterio.douting.event;

/**
 * 频道主页 各子界面传递进度
 */
public class ChannelHomePageEvent {
    public int position;

    public ChannelHomePageEvent(int position) {
        this.position = position;
    }
}
