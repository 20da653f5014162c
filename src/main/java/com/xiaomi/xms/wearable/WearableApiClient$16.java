package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.tasks.TaskRunnable;

/** Registers the message listener c; RegisterMessageCallback completes it. */
class WearableApiClient$16 extends TaskRunnable<Void> {

    final WearableApiClient this$0;
    final String val$packageName;
    final OnMessageReceivedListener val$c;

    WearableApiClient$16(WearableApiClient client, String packageName, OnMessageReceivedListener c) {
        this$0 = client;
        val$packageName = packageName;
        val$c = c;
    }

    @Override
    public void execute() throws RemoteException {
        this$0.proxy.registerMessageListener(val$packageName, new RegisterMessageCallback(this));
    }
}
