/* Stand-in for librestreaming (me.lake.librestreaming, not served): base of the video filters. */
package me.lake.librestreaming.filter.hardvideofilter;

/**
 * A video filter that the client would run on the camera frames. The stand-in streams no frames,
 * so a filter only holds its settings.
 */
public abstract class BaseHardVideoFilter {
}
