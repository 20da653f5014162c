package com.xiaomi.xms.wearable.node;

import com.xiaomi.xms.wearable.Status;

interface IWearAppLaunchedCallback {
    void onWearAppLaunched(in Status status);
}
