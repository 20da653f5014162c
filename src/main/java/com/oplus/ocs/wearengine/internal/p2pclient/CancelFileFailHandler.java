/*
 * Fail callback for the task that cancelFile enqueues. It logs the Status at debug level, unlike
 * the error level used by the listener handlers, and returns it unchanged. The first argument is
 * ignored.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

final class CancelFileFailHandler extends Lambda implements Function2 {
    public static final CancelFileFailHandler INSTANCE = new CancelFileFailHandler();

    CancelFileFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        Status status = (Status) statusArg;
        CapabilityLog.debug("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "cancelFile createFailedResult(), status=")
                .append(status.getStatusMessage()).toString());
        return status;
    }
}
