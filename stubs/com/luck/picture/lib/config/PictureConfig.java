/* Stand-in for PictureSelector (com.luck.picture.lib; the served one is androidx-only): request code and modes. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** The request code the app gives forResult. */
    public static final int CHOOSE_REQUEST = 188;
    /** selectionMode: one image, returned at the first tap. */
    public static final int SINGLE = 1;
    /** selectionMode: up to nine images, returned by 完成 (the default). */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
