/*
 * Delegates each call to WearableApiClient and returns that client's task. Listener removal is
 * keyed by the node id alone, and sendMessage passes the raw bytes through unchanged.
 */
package com.xiaomi.xms.wearable.message;

import com.xiaomi.xms.wearable.WearableApiClient;
import com.xiaomi.xms.wearable.tasks.Task;

/** Messages to and from the watch app. */
@SuppressWarnings("unchecked")
public class MessageApi {

    private final WearableApiClient client;

    public MessageApi(WearableApiClient client) {
        this.client = client;
    }

    public Task<Void> addListener(String nodeId, OnMessageReceivedListener listener) {
        return client.registerMessageListener(nodeId, listener);
    }

    public Task<Void> removeListener(String nodeId) {
        return client.unregisterMessageListener(nodeId);
    }

    public Task<Void> sendMessage(String nodeId, byte[] message) {
        return client.sendMessage(nodeId, message);
    }
}
