/*
 * Supplies the failure result for package-info requests. It logs the Status message plus
 * requestId= and the id under the CapabilityClientImpl tag, then wraps the Status in a
 * PackageInfoParcelable. The one INSTANCE is the fallback that getPackageInfo queues.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.bean.PackageInfoParcelable;
import com.oplus.ocs.wearengine.common.Status;

final class PackageInfoFallback extends Lambda implements Function2 {
    public static final PackageInfoFallback INSTANCE = new PackageInfoFallback();

    PackageInfoFallback() {
        super(2);
    }

    public final Object invoke(int requestId, Status status) {
        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(
                        status, "status", "getPackageInfo createFailedResult(), status=")
                .append(status.getStatusMessage())
                .append(" requestId=")
                .append(requestId)
                .toString());
        // The execute path also builds PackageInfoParcelable(status) when the proxy call fails, so
        // both failures look the same to callers.
        return new PackageInfoParcelable(status);
    }

    @Override
    public Object invoke(Object requestId, Object status) {
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }
}
