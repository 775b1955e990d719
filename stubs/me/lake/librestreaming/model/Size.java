/* Stand-in for librestreaming (me.lake.librestreaming, not served): a width and height in pixels. */
package me.lake.librestreaming.model;

/**
 * A video size in pixels.
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
