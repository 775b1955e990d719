/*
 * Holds the raw share data string that the web bridge passes on from the page.
 */
package com.evterio.douting.event;

public class ShareEvent {

    public String data;

    public ShareEvent(String data) {
        this.data = data;
    }
}
