/*
 * Carries a position index passed between the sub-pages of the channel main screen.
 */
package com.evterio.douting.event;

/**
 * 频道主界面 各子界面传递进度
 */
public class ChannelPageEvent {
    public int position;

    public ChannelPageEvent(int position) {
        this.position = position;
    }
}
