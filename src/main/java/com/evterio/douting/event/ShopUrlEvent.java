/*
 * Holds the decoded redirect URL that the web bridge posts before it opens login.
 */
package com.evterio.douting.event;

public class ShopUrlEvent {
    public String url;

    public ShopUrlEvent(String url) {
        this.url = url;
    }
}
