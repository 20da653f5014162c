/*
 * Handles a failed install check. It logs the Status message, followed by requestId= and the id,
 * under the CapabilityClientImpl tag. It then returns the Status object itself rather than
 * wrapping it in a parcelable.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.common.Status;

final class CheckInstalledFallback extends Lambda implements Function2 {
    public static final CheckInstalledFallback INSTANCE = new CheckInstalledFallback();

    CheckInstalledFallback() {
        super(2);
    }

    public final Object invoke(int requestId, Status status) {

        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(
                        status, "status", "checkInstalled createFailedResult(), status=")
                .append(status.getStatusMessage())
                .append(" requestId=")
                .append(requestId)
                .toString());
        // The task result on failure is this Status unchanged, so callers can read its code
        // directly.
        return status;

    }
    @Override
    public Object invoke(Object requestId, Object status) {
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }
}
