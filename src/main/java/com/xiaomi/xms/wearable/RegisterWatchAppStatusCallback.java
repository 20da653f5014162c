package com.xiaomi.xms.wearable;

import com.xiaomi.xms.wearable.appstatus.IWatchAppStatusCallback;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;

/**
 * Completes the status-listener registration. task.listener is stored as appStatusListener only on a
 * success status, so a failed attempt leaves the previous listener unchanged.
 */
class RegisterWatchAppStatusCallback extends IWatchAppStatusCallback.Stub {

    public final WearableApiClient.RegisterWatchAppStatusListenerTask task;

    public RegisterWatchAppStatusCallback(WearableApiClient.RegisterWatchAppStatusListenerTask task) {
        this.task = task;
    }

    @Override
    public final void onCallBack(Status status) {
        if (status.isSuccess()) {
            task.source.setResult(null);
            task.client.appStatusListener = task.listener;
        } else {
            Exception exception = ExceptionUtil.convertStatusToException(status);
            if (exception != null) {
                task.source.setException(exception);
            } else {
                task.source.setException(new Exception("registerMessageListener failed"));
            }
        }
    }
}
