package com.evterio.douting.extraLiveFuc.audiofilter;

import me.lake.librestreaming.filter.softaudiofilter.BaseSoftAudioFilter;

/**
 * Audio filter that sets the loudness of the pushed sound: each 16-bit little-endian PCM sample is
 * multiplied by the volume scale and clamped to the 16-bit range. 0 mutes, 1 (the default) leaves
 * the sound unchanged.
 */
public class SetVolumeAudioFilter extends BaseSoftAudioFilter {
    private volatile float mVolumeScale = 1.0f;

    public void setVolumeScale(float scale) {
        mVolumeScale = scale;
    }

    @Override
    public boolean onFrame(byte[] orignBuff, byte[] targetBuff) {
        float scale = mVolumeScale;
        for (int i = 0; i + 1 < orignBuff.length; i += 2) {
            int sample = (short) ((orignBuff[i] & 0xff) | (orignBuff[i + 1] << 8));
            int scaled = Math.round(sample * scale);
            if (scaled > Short.MAX_VALUE) {
                scaled = Short.MAX_VALUE;
            } else if (scaled < Short.MIN_VALUE) {
                scaled = Short.MIN_VALUE;
            }
            targetBuff[i] = (byte) scaled;
            targetBuff[i + 1] = (byte) (scaled >> 8);
        }
        return true;
    }
}
