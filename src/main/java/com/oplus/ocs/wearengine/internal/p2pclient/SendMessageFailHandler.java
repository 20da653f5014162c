/*
 * Fail callback for the task that sendMessage enqueues. It reads the request id from its first
 * argument and the Status from its second and logs both at error level. It then returns a
 * SendMessageResultImpl with that id, giving a failed send the same result type as a successful
 * one.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.CapabilityLog;
import unnamed.StatusLogFormatter;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

final class SendMessageFailHandler extends Lambda implements Function2 {
    public static final SendMessageFailHandler INSTANCE = new SendMessageFailHandler();

    SendMessageFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object requestIdArg, Object statusArg) {
        int requestId = ((Number) requestIdArg).intValue();
        Status status = (Status) statusArg;
        CapabilityLog.error("P2pClientImpl",
                StatusLogFormatter.newBuilder(status, "status", "sendMessage() createFailedResult, status=")
                .append(status.getStatusMessage()).append(", requestId=").append(requestId).toString());
        return new P2pClientImpl.SendMessageResultImpl(requestId, status);
    }
}
