package com.xiaomi.xms.wearable.appstatus;

import com.xiaomi.xms.wearable.Status;

interface IWatchAppStatusResult {
    void onFailure(in Status status);
    void onResult(int status);
}
