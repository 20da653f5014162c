package com.xiaomi.xms.wearable;

// What the wear service pushes to a connected client: messages from the watch and the watch app's status.
interface IClientCallback {
    void onMessageReceived(String nodeId, in byte[] data);
    void onWatchAppStatusChanged(String nodeId, int status);
}
