package com.evterio.douting.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric's hook before it readies the next test's device: the last test's replies still in
 * flight land now, before the main looper is cleared, not in the middle of the new device's setup.
 */
public class BetweenTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            BackendServer.awaitQuiet();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
