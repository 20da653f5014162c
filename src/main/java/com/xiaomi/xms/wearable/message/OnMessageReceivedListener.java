/*
 * Callback receiving the sending node's id and the raw message bytes.
 */
package com.xiaomi.xms.wearable.message;

public interface OnMessageReceivedListener {
    void onMessageReceived(String nodeId, byte[] message);
}
