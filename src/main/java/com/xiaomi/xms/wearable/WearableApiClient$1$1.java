package com.xiaomi.xms.wearable;

/**
 * The client callback registered once the service connects: hands what the service pushes to the
 * listeners that the client holds at that moment.
 */
class WearableApiClient$1$1 extends IClientCallback.Stub {

    @Override
    public void onMessageReceived(String nodeId, byte[] data) {
        if (WearableApiClient.instance.messageListener != null) {
            WearableApiClient.instance.messageListener.onMessageReceived(nodeId, data);
        }
    }

    @Override
    public void onWatchAppStatusChanged(String nodeId, int status) {
        if (WearableApiClient.instance.appStatusListener != null) {
            WearableApiClient.instance.appStatusListener.onStatusChanged(nodeId, status);
        }
    }
}
