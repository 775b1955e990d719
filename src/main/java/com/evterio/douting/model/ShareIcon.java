package com.evterio.douting.model;

/**
 * Posted on EventBus when the shop page offers nothing to share: the share button is hidden.
 */
public class ShareIcon {
}
