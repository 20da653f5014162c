package com.xiaomi.xms.wearable;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;

/**
 * Completes the registration task. task.listener becomes the client's messageListener only when the
 * service reports success, so a failed attempt keeps the previous listener.
 */
class RegisterMessageCallback extends IMessageCallback.Stub {

    public final WearableApiClient.RegisterMessageListenerTask task;

    public RegisterMessageCallback(WearableApiClient.RegisterMessageListenerTask task) {
        this.task = task;
    }

    @Override
    public final void onMessageSent(Status status) {
        if (status.isSuccess()) {
            task.source.setResult(null);
            task.client.messageListener = task.listener;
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
