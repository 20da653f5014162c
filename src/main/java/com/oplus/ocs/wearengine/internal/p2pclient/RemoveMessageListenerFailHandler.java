package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

/**
 * Returns the failure status unchanged. The local listener was already removed before queueing, so
 * it stays removed even though the service call failed.
 */
final class RemoveMessageListenerFailHandler extends Lambda implements Function2 {
    public static final RemoveMessageListenerFailHandler INSTANCE = new RemoveMessageListenerFailHandler();

    RemoveMessageListenerFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        Status status = (Status) statusArg;
        CapabilityLog.error("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "removeMessageListener() createFailedResult, status=")
                .append(status.getStatusMessage()).toString());
        return status;
    }
}
