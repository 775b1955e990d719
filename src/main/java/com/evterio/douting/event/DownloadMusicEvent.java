/*
 * Bundles one download update into a single event: a what code, an action string, an integer
 * progress, a speed value and an extra string, all set together by the constructor.
 */
package com.evterio.douting.event;

public class DownloadMusicEvent {

    public String action;
    public int progress;
    public long speed;
    public int what;
    public String extra;
    public DownloadMusicEvent(int what, String action, int progress, long speed, String extra) {
        this.what = what;
        this.action = action;
        this.progress = progress;
        this.speed = speed;
        this.extra = extra;
    }
}
