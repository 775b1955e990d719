/* Stand-in for PictureSelector (com.luck.picture.lib; the served one is androidx-only): media types. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** The images type, for openGallery: the only type this picker lists. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
