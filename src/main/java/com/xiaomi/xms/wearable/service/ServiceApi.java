/*
 * Adds and removes listeners directly on the client's shared connectionListeners collection, so
 * every ServiceApi over the same client works on one collection. Unregistering expects the same
 * listener object that was registered.
 */
package com.xiaomi.xms.wearable.service;

import com.xiaomi.xms.wearable.WearableApiClient;

/** Tells of the wear service connecting and disconnecting. */
public class ServiceApi {

    private final WearableApiClient client;

    public ServiceApi(WearableApiClient client) {
        this.client = client;
    }

    public void registerServiceConnectionListener(OnServiceConnectionListener listener) {
        client.connectionListeners.add(listener);
    }

    public void unregisterServiceConnectionListener(OnServiceConnectionListener listener) {
        client.connectionListeners.remove(listener);
    }
}
