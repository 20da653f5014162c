/*
 * Failure path for getServiceVersion: it logs the Status message under the CapabilityClientImpl
 * tag and returns the Status wrapped in a ServiceVersionParcelable. That is the same shape the
 * execute side returns when the proxy reports failure.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.common.Status;

final class ServiceVersionFallback extends Lambda implements Function2 {
    public static final  ServiceVersionFallback INSTANCE = new ServiceVersionFallback();

    ServiceVersionFallback() {
        super(2);
    }

    @Override
    public Object invoke(Object requestId, Object status) {
        // Unboxes any Number id and casts the second argument to Status; other types throw
        // ClassCastException.
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }

    public final Object invoke(int requestId, Status status) {
        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(
                        status, "status", "getServiceVersion() createFailedResult, status=")
                .append(status.getStatusMessage())
                .toString());
        return new ServiceVersionParcelable(status);
    }
}
