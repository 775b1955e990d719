/*
 * Callbacks for a focus attempt: its start at a point, its failure, or its success.
 */
package me.lake.librestreaming.cameraFocus;

import android.graphics.Point;

public interface FocusStateHandler {
    void onFocusFaild();
    void onFocusStart(Point point);
    void onFocusSuccess();
}
