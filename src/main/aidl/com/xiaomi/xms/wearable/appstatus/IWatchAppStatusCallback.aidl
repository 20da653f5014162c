package com.xiaomi.xms.wearable.appstatus;

import com.xiaomi.xms.wearable.Status;

interface IWatchAppStatusCallback {
    void onCallBack(in Status status);
}
