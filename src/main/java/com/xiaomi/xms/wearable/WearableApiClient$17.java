package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.appstatus.WatchAppStatusListener;
import com.xiaomi.xms.wearable.tasks.TaskRunnable;

/** Registers the watch app status listener c; RegisterWatchAppStatusCallback completes it. */
class WearableApiClient$17 extends TaskRunnable<Void> {

    final WearableApiClient this$0;
    final String val$packageName;
    final WatchAppStatusListener val$c;

    WearableApiClient$17(WearableApiClient client, String packageName, WatchAppStatusListener c) {
        this$0 = client;
        val$packageName = packageName;
        val$c = c;
    }

    @Override
    public void execute() throws RemoteException {
        this$0.proxy.registerWatchAppStatusListener(val$packageName, new RegisterWatchAppStatusCallback(this));
    }
}
