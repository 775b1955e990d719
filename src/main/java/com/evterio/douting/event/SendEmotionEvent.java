/*
 * Wraps one string of emotion data as an event object.
 */
package com.evterio.douting.event;

public class SendEmotionEvent {

    public String data;

    public SendEmotionEvent(String data) {
        this.data = data;
    }
}
