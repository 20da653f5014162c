/*
 * Keeps no state beyond the client. Every call forwards its arguments unchanged and returns the
 * client's task, so any check of node ids, paths or listeners happens only in the client.
 */
package com.xiaomi.xms.wearable.node;

import com.xiaomi.xms.wearable.WearableApiClient;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.List;

/** The connected watches and the watch app on them. */
@SuppressWarnings("unchecked")
public class NodeApi {

    private final WearableApiClient client;

    public NodeApi(WearableApiClient client) {
        this.client = client;
    }

    public Task<List<Node>> getConnectedNodes() {
        return client.getConnectedNodes();
    }

    public Task<Boolean> isWearAppInstalled(String nodeId) {
        return client.isWearAppInstalled(nodeId);
    }

    public Task<Void> launchWearApp(String nodeId, String path) {
        return client.launchWearApp(nodeId, path);
    }

    public Task<Void> subscribe(String nodeId, DataItem dataItem, OnDataChangedListener listener) {
        return client.subscribeDataChanged(nodeId, dataItem, listener);
    }
}
