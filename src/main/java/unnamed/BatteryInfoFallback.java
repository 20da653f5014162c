/*
 * Turns a failed battery-info request into its result. It logs the failure Status message under
 * the CapabilityClientImpl tag and wraps that Status in a BatteryInfoParcelable. The single
 * INSTANCE is the fallback that CapabilityClientImpl.getBatteryInfo passes to enqueueTask.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable;
import com.oplus.ocs.wearengine.common.Status;

final class BatteryInfoFallback extends Lambda implements Function2 {
    public static final BatteryInfoFallback INSTANCE = new BatteryInfoFallback();

    BatteryInfoFallback() {
        super(2);
    }

    public final Object invoke(int requestId, Status status) {
        CapabilityLog.error("CapabilityClientImpl", StatusLogFormatter.newBuilder(status, "status", "getBatteryInfo createFailedResult(), status=")
                .append(status.getStatusMessage())
                .toString());
        return new BatteryInfoParcelable(status);
    }
    @Override
    public Object invoke(Object requestId, Object status) {

        // Unboxes any Number as the id; a second argument that is not a Status throws
        // ClassCastException.
        return this.invoke(((Number) requestId).intValue(), (Status) status);
    }
}
