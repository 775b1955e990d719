/*
 * Wraps one payment state string as a single-field event object.
 */
package com.evterio.douting.event;

public class SendPayState {
    public String state;
    public  SendPayState(String state){
        this.state=state;
    }
}
