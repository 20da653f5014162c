/*
 * Carries one incoming message as the raw bytes sent.
 */
package com.oplus.ocs.wearengine.p2pclient;

/**
 * A message that the watch sent to this app.
 */
public interface MessageEvent {
    byte[] getData();
}
