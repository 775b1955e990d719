/* Stand-in for librestreaming (me.lake.librestreaming, not served): the push connection callback. */
package me.lake.librestreaming.core.listener;

/**
 * Results of RESClient's push connection, on the main thread. 0 means success.
 */
public interface RESConnectionListener {
    void onOpenConnectionResult(int result);

    void onWriteError(int errno);

    void onCloseConnectionResult(int result);
}
