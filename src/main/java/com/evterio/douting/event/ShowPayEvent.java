/*
 * Holds the raw payment info string that the web bridge forwards to continue a payment.
 */
package com.evterio.douting.event;

public class ShowPayEvent {
    public String data;

    public ShowPayEvent(String data) {
        this.data = data;
    }
}
