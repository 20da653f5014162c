/*
 * Failure path for tryAwaken: it logs the Status message, then requestId= and the id, under the
 * CapabilityClientImpl tag. It returns the Status itself with no parcelable wrapper. tryAwaken
 * shares this one stateless INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.common.Status;

final class TryAwakenFallback extends Lambda implements Function2 {

    public static final  TryAwakenFallback INSTANCE = new TryAwakenFallback();

    TryAwakenFallback() {
        super(2);
    }

    @Override
    public Object invoke(Object requestId, Object status) {
        // A non-Number id or a non-Status second argument throws ClassCastException here.
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }

    public final Object invoke(int requestId, Status status) {

        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(status, "status", "tryAwaken createFailedResult(), status=")
                .append(status.getStatusMessage())
                .append(" requestId=")
                .append(requestId)
                .toString());
        return status;
    }
}
