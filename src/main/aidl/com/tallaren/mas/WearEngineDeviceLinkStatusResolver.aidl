package com.tallaren.mas;

// Told when the watch link goes up or down.
interface WearEngineDeviceLinkStatusResolver {
    void onStatusChange(boolean isConnected);
}
