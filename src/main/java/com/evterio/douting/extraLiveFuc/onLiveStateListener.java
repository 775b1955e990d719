/*
 * Defines the start, finish and error callbacks of a live stream; LiveBaseActivity implements them
 * to drive its timer.
 */
package com.evterio.douting.extraLiveFuc;

public interface onLiveStateListener {
    public void onLiveStart();

    public void onLiveFinish();

    public void onLiveError();
}
