package com.oplus.ocs.wearengine.internal.nodeclient;

import com.oplus.ocs.wearengine.common.Status;

import unnamed.BinaryFunction;
import unnamed.CapabilityLog;
import unnamed.Function2Base;
import unnamed.StatusLogFormatter;

/**
 * Failure result creator for addListener tasks. It logs the failed Status and returns it unchanged
 * as the task result. The first argument is ignored.
 */
final class AddListenerFailureLogger extends Function2Base implements BinaryFunction {

    public static final AddListenerFailureLogger INSTANCE = new AddListenerFailureLogger();

    AddListenerFailureLogger() {
        super(2);
    }

    @Override
    public final Object invoke(Object result, Object status) {
        Status failedStatus = (Status) status;
        CapabilityLog.error("NodeClientImpl",
                StatusLogFormatter.builderFor(failedStatus, "status", "addListener() createFailedResult, status=")
                        .append(failedStatus.getStatusMessage())
                        .toString());
        return failedStatus;
    }
}
