package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

/**
 * Returns the failure status unchanged. The listener was already removed locally before queueing,
 * so it stays removed here even though the service call failed.
 */
final class RemoveFileTransferListenerFailHandler extends Lambda implements Function2 {
    public static final RemoveFileTransferListenerFailHandler INSTANCE = new RemoveFileTransferListenerFailHandler();

    RemoveFileTransferListenerFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        Status status = (Status) statusArg;
        CapabilityLog.error("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "removeFileTransferListener createFailedResult(), status=")
                .append(status.getStatusMessage()).toString());
        return status;
    }
}
