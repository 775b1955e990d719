/*
 * Carries a ready-built fragment for a subscriber to open; the web bridge posts it for its login,
 * shop and link pages.
 */
package com.evterio.douting.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 启动兄弟页面
 */
public class StartBrotherEvent {

    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
