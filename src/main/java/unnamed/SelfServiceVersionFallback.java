/*
 * Builds the failure result for getSelfServiceVersion. The Status message is logged under the
 * CapabilityClientImpl tag and the Status is wrapped in a ServiceVersionParcelable. The shared
 * INSTANCE holds no state, so one object serves every request.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.common.Status;

final class SelfServiceVersionFallback extends Lambda implements Function2 {

    public static final   SelfServiceVersionFallback INSTANCE =
            new  SelfServiceVersionFallback();

    SelfServiceVersionFallback() {
        super(2);
    }

    @Override
    public Object invoke(Object requestId, Object status) {
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }

    /**
     * The requestId is not part of the log line here.
     */
    public final Object invoke(int requestId, Status status) {
        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(
                        status, "status", "getSelfServiceVersion() createFailedResult, status=")
                .append(status.getStatusMessage())
                .toString());
        return new ServiceVersionParcelable(status);
    }
}
