package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

/**
 * Logs the failure and returns the status unchanged as the receiveFile result, in place of a
 * service reply.
 */
final class ReceiveFileFailHandler extends Lambda implements Function2 {
    public static final ReceiveFileFailHandler INSTANCE = new ReceiveFileFailHandler();

    ReceiveFileFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        Status status = (Status) statusArg;
        CapabilityLog.error("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "receiveFile createFailedResult(), status=")
                .append(status.getStatusMessage()).toString());
        return status;
    }
}
