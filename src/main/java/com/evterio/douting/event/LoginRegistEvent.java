/*
 * Pairs a type string with a data string for a login or registration event.
 */
package com.evterio.douting.event;

public class LoginRegistEvent {
    public String type;
    public String data;

    public LoginRegistEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
