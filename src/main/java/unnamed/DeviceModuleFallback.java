/*
 * Produces the failure result for device-module requests. The Status message is logged under the
 * CapabilityClientImpl tag and the Status is wrapped in a DeviceModuleParcelable.
 * CapabilityClientImpl.getDeviceModule passes this stateless INSTANCE as its fallback.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable;
import com.oplus.ocs.wearengine.common.Status;

final class DeviceModuleFallback extends Lambda implements Function2 {

    public static final DeviceModuleFallback INSTANCE = new DeviceModuleFallback();

    DeviceModuleFallback() {
        super(2);
    }

    public final Object invoke(int requestId, Status status) {
        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(
                        status, "status", "getDeviceModule createFailedResult(), status=")
                .append(status.getStatusMessage())
                .toString());
        return new DeviceModuleParcelable(status);
    }
    @Override
    public Object invoke(Object requestId, Object status) {
        // Throws ClassCastException if the first argument is not a Number or the second is not a
        // Status.
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }
}
