/*
 * NetworkClient.init calls this on the main thread with whether a session was obtained.
 */
package com.fendabex.adiscope.listener;

public interface AdiscopeInitializeListener {
    void onInitialized(boolean isSuccess);
}
