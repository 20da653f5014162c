/*
 * Callback pair for the wear service becoming connected or disconnected.
 */
package com.xiaomi.xms.wearable.service;

public interface OnServiceConnectionListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
