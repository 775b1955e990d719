/*
 * Declares two no-argument callbacks, onStart and onStop, for implementers to act on.
 */
package me.lake.librestreaming.cameraFocus;

public interface IActivityLifiCycle {
    void onStart();

    void onStop();
}
