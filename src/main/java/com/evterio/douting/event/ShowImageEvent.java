/*
 * Holds the raw image-array string that the web bridge forwards for image viewing.
 */
package com.evterio.douting.event;

public class ShowImageEvent {
    public String data;

    public ShowImageEvent(String data) {
        this.data = data;
    }
}
