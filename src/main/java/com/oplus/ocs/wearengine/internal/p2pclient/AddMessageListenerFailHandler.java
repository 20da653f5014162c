/*
 * Fail callback for the task that addMessageListener enqueues. invoke ignores its first argument,
 * casts the second to Status and logs it at error level. The same Status comes back unchanged, so
 * callers see the service failure itself.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

final class AddMessageListenerFailHandler extends Lambda implements Function2 {
    public static final AddMessageListenerFailHandler INSTANCE = new AddMessageListenerFailHandler();

    AddMessageListenerFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        Status status = (Status) statusArg;
        CapabilityLog.error("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "addMessageListener() createFailedResult, status=")
                .append(status.getStatusMessage()).toString());
        return status;
    }
}
