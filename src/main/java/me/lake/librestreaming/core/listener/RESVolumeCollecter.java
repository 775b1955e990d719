/*
 * A single-method callback that receives one amplitude value as a double on each collect call.
 */
package me.lake.librestreaming.core.listener;

public interface RESVolumeCollecter {
    void collect(double amplitude);
}
