package com.evterio.douting.service;

import com.evterio.douting.model.Music;

/**
 * Events of PlayService, delivered on the main thread. MainActivity registers itself and relays
 * them to the screens that show the player.
 */
public interface OnPlayerEventListener {
    /** Another track was loaded (it may still be preparing). */
    void onChange(Music music);

    /** Playback started or resumed. */
    void onPlayerStart();

    /** Playback paused or stopped. */
    void onPlayerPause();

    /** Sent every second while playing: the position in the track, in ms. */
    void onPublish(int progress);

    /** How much of the track is buffered, in percent. */
    void onBufferingUpdate(int percent);

    /**
     * Time left on a sleep timer, in ms. MusicCloseService stops playback without reporting its
     * countdown, so nothing sends this yet.
     */
    void onTimer(long remain);

    /** The play queue was replaced. */
    void onMusicListUpdate();
}
