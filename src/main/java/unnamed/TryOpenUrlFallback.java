/*
 * Failure path for tryOpenUrl: the Status message and requestId are logged under the
 * CapabilityClientImpl tag, and the same Status is returned, unwrapped, as the task result. One
 * stateless INSTANCE serves every tryOpenUrl call.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.common.Status;

final class TryOpenUrlFallback extends Lambda implements Function2 {
    public static final TryOpenUrlFallback INSTANCE = new TryOpenUrlFallback();

    TryOpenUrlFallback() {
        super(2);
    }

    public final Object invoke(int requestId, Status status) {

        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(status, "status", "tryOpenUrl() createFailedResult, status=")
                .append(status.getStatusMessage())
                .append(" requestId=")
                .append(requestId)
                .toString());
        return status;
    }
    @Override
    public Object invoke(Object requestId, Object status) {
        // Bridges the generic call by unboxing the id and casting the status.
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }
}
