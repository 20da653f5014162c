/*
 * Turns a failed addListener request into its result: it logs the failure status and its message
 * under the NodeClientImpl tag and hands back that same Status.
 */
package com.oplus.ocs.wearengine.internal.nodeclient;

import com.oplus.ocs.wearengine.common.Status;

import kotlin.jvm.functions.Function2;
import unnamed.CapabilityLog;
import kotlin.jvm.internal.Lambda;
import unnamed.StatusLogFormatter;

final class AddListenerFailureLogger extends Lambda implements Function2 {

    public static final AddListenerFailureLogger INSTANCE = new AddListenerFailureLogger();

    AddListenerFailureLogger() {
        super(2);
    }

    @Override
    public final Object invoke(Object result, Object status) {
        // The first argument is never read; the second must be a Status, or the cast throws.
        Status failedStatus = (Status) status;
        CapabilityLog.error("NodeClientImpl",
                StatusLogFormatter.newBuilder(failedStatus, "status", "addListener() createFailedResult, status=")
                        .append(failedStatus.getStatusMessage())
                        .toString());
        // Returning the input unchanged makes the caller's failed result identical to the status
        // that caused it.
        return failedStatus;
    }
}
