/* Stand-in for PictureSelector (com.luck.picture.lib; the served one is androidx-only): a picked file. */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** A picked image: its file path on the device. */
public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
