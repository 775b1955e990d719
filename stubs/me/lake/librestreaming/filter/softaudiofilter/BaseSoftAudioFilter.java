/* Stand-in for librestreaming (me.lake.librestreaming, not served): base of the audio filters. */
package me.lake.librestreaming.filter.softaudiofilter;

/**
 * An audio filter working on raw PCM buffers (16-bit little-endian samples).
 */
public abstract class BaseSoftAudioFilter {
    /**
     * Filters one buffer of samples from orignBuff into targetBuff (same length).
     *
     * @return true when targetBuff holds the result, false to send orignBuff unchanged
     */
    public abstract boolean onFrame(byte[] orignBuff, byte[] targetBuff);
}
