/*
 * Builds the failure result for bound-device-list requests. It logs the Status message under the
 * CapabilityClientImpl tag and returns a DeviceListParcelable carrying that Status.
 * getBindDeviceList shares this one stateless INSTANCE across all its calls.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.bean.DeviceListParcelable;
import com.oplus.ocs.wearengine.common.Status;

final class BindDeviceListFallback extends Lambda implements Function2 {

    public static final  BindDeviceListFallback INSTANCE =
            new BindDeviceListFallback();

    BindDeviceListFallback() {
        // Arity 2 matches the (requestId, status) pair that invoke takes.
        super(2);
    }

    @Override
    public Object invoke(Object requestId, Object status) {
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }
    public final Object invoke(int requestId, Status status) {
        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(status, "status", "getBindDeviceList createFailedResult(), status=")
                .append(status.getStatusMessage())
                .toString());
        return new DeviceListParcelable(status);
    }

}
