/*
 * Fail callback for the task that sendFile enqueues. It logs the Status at debug level and wraps
 * it in a SendFileInfoParcelable. That keeps the failure result the same type as a send-file
 * result rather than a bare Status.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable;
import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

final class SendFileFailHandler extends Lambda implements Function2 {
    public static final SendFileFailHandler INSTANCE = new SendFileFailHandler();

    SendFileFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        Status status = (Status) statusArg;
        CapabilityLog.debug("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "sendFile createFailedResult(), status=")
                .append(status.getStatusMessage()).toString());
        return new SendFileInfoParcelable(status);
    }
}
