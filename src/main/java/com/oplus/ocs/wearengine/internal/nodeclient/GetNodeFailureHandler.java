/*
 * Turns a failed getNode request into its result by logging the failure status and message under
 * the NodeClientImpl tag and wrapping that status in a node object.
 */
package com.oplus.ocs.wearengine.internal.nodeclient;

import com.oplus.ocs.wearengine.bean.NodeParcelable;
import com.oplus.ocs.wearengine.common.Status;

import kotlin.jvm.functions.Function2;
import unnamed.CapabilityLog;
import kotlin.jvm.internal.Lambda;
import unnamed.StatusLogFormatter;

final class GetNodeFailureHandler extends Lambda implements Function2 {

    public static final GetNodeFailureHandler INSTANCE = new GetNodeFailureHandler();

    GetNodeFailureHandler() {
        super(2);
    }

    @Override
    public final Object invoke(Object result, Object status) {
        Status failedStatus = (Status) status;
        CapabilityLog.error("NodeClientImpl",
                StatusLogFormatter.newBuilder(failedStatus, "status", "getNode() createFailedResult, status=")
                        .append(failedStatus.getStatusMessage())
                        .toString());
        // The wrapper keeps getNode's result type a NodeParcelable even on failure, so callers
        // read the failure from the node's status and not from a different type.
        return new NodeParcelable(failedStatus);
    }
}
