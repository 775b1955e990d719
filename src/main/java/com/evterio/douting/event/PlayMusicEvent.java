/*
 * Pairs a Music item with an action string that describes its play state.
 */
package com.evterio.douting.event;

import com.evterio.douting.model.Music;

public class PlayMusicEvent{

    public Music music;
    public String action;  //状态

    public PlayMusicEvent(Music music, String action) {
        this.music = music;
        this.action = action;
    }
}
