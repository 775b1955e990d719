package com.evterio.douting.view.timeselector.Utils;

/**
 * String checks for the time selector and the rest of the app.
 */
public class TextUtil {

    /**
     * True for null and for "" (a blank " " is not empty).
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
