/*
 * Callback receiving a watch node id and an integer app status.
 */
package com.xiaomi.xms.wearable.appstatus;

public interface WatchAppStatusListener {
    void onStatusChanged(String nodeId, int status);
}
