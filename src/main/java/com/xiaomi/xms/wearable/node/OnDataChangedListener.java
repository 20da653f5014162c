/*
 * Callback naming the node, the changed item and its new status.
 */
package com.xiaomi.xms.wearable.node;

public interface OnDataChangedListener {
    void onDataChanged(String nodeId, DataItem dataItem, DataSubscribeResult result);
}
