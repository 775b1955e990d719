package com.evterio.douting.extraLiveFuc.hardfilter;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

/**
 * The beauty (skin smoothing) video filter. It holds its smoothing level (a larger level smooths
 * more); the streaming stand-in sends no frames, so no GL work is done on them.
 */
public class SkinBlurHardVideoFilter extends BaseHardVideoFilter {
    private final int mLevel;

    public SkinBlurHardVideoFilter(int level) {
        mLevel = level;
    }

    @Override
    public String toString() {
        return "SkinBlurHardVideoFilter{level=" + mLevel + "}";
    }
}
