package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import unnamed.eg1;
import unnamed.pw0;

/**
 * Returns the failure status unchanged as the rejectFile result. It logs at debug level only,
 * unlike most other handlers.
 */
final class RejectFileFailHandler extends eg1 implements pw0 {
    public static final RejectFileFailHandler INSTANCE = new RejectFileFailHandler();

    RejectFileFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        ((Number) requestIdArg).intValue();
        Status status = (Status) statusArg;
        CapabilityLog.debug("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "rejectFile createFailedResult(), status=")
                .append(status.getStatusMessage()).toString());
        return status;
    }
}
