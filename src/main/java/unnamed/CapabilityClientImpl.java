/*
 * Implements the capability client by turning each request into two callbacks, which enqueueTask
 * wraps in a CapabilityTask and enqueues on the proxy. The execute callback, a local class or
 * TryAwakenCall, later gets a Context and request id and usually calls the matching proxy method
 * with the caller's package name. The fallback is always a shared singleton that logs a failure
 * Status and returns a result built from it. The proxy field is the only state and serves as both
 * task queue and request target. Requests taking awake are queued with withTimeout true, the rest
 * with false, and all with timeout 0 and no executor.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.oplus.ocs.wearengine.bean.PackageInfoParcelable;
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;
import com.oplus.ocs.wearengine.capabilityclient.CapabilityClient;
import com.oplus.ocs.wearengine.common.Status;
import com.oplus.ocs.wearengine.internal.capabilityclient.CapabilityManagerProxy;

import java.util.concurrent.ExecutorService;

public final class CapabilityClientImpl extends CapabilityClient implements CapabilityTaskRunner {
    /**
     * Exposed through getProxy as a TaskQueue and through getManagerProxy as itself, so queueing
     * and the remote calls hit the same object.
     */
    private final CapabilityManagerProxy proxy;

    /**
     * The context is only null-checked, not stored; execute callbacks are given a Context as their
     * first argument when they run.
     */
    public CapabilityClientImpl(Context context, CapabilityManagerProxy proxy) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        this.proxy = proxy;
    }

    /**
     * enqueueTask enqueues through this view of the proxy.
     */
    public final TaskQueue getProxy() {
        return this.proxy;
    }

    public final CapabilityManagerProxy getManagerProxy() {
        return this.proxy;
    }

    @Override
    public final Task getSelfServiceVersion() {
        // The only request whose execute callback does not touch the proxy; SelfServiceVersionCall
        // answers from a local manager.
        return enqueueTask(SelfServiceVersionCall. INSTANCE, SelfServiceVersionFallback.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task getServiceVersion(boolean awake) {
        // A local class, so it can read awake and reach this client's proxy when it runs later.
        final class GetServiceVersionCall extends Lambda implements Function2 {
            GetServiceVersionCall() {
                super(2);
            }

            @Override
            public Object invoke(Object context, Object requestId) {
                return this.invoke((Context)context, ((Number)requestId).intValue());    }
            public final Object invoke(Context context, int requestId) {
                Intrinsics.checkNotNullParameter(context, "context");
                String packageName = context.getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                // The proxy returns a Status here, not a version.
                Status status = CapabilityClientImpl.this.getManagerProxy().getServiceVersion(packageName, requestId, awake);
                // Success yields the fixed ServiceVersionParcelable(0, 0) rather than data from
                // the status; failure wraps the Status.
                if (status.isSuccess()) {
                    return new ServiceVersionParcelable(0, 0);
                }
                return new ServiceVersionParcelable(status);
            }
        }
        // ServiceVersionFallback yields ServiceVersionParcelable(status), matching the failure
        // branch above.
        return enqueueTask(new GetServiceVersionCall(), ServiceVersionFallback.INSTANCE, true, 0L, null);
    }

    @Override
    public final Task getPackageInfo(boolean awake, String targetPackageName) {
        // Checked before queueing, so a null target fails at the call rather than inside the
        // queued task.
        Intrinsics.checkNotNullParameter(targetPackageName, "targetPackageName");
        final class GetPackageInfoCall extends Lambda implements Function2 {
            GetPackageInfoCall() {
                super(2);
            }

            @Override
            public Object invoke(Object context, Object requestId) {
                return this.invoke((Context)context, ((Number)requestId).intValue());    }

            public final Object invoke(Context context, int requestId) {
                Intrinsics.checkNotNullParameter(context, "context");
                // Logs awake and requestId before the call, so each attempt can be matched to its
                // fallback log line, which also carries requestId.
                CapabilityLog.info("CapabilityClientImpl", "getPackageInfo awake=" + awake + " requestId=" + requestId);
                String packageName = context.getPackageName();
                // Caller "a.b" with target "c.d" sends "a.b,c.d"; an empty target sends only
                // "a.b". checkInstalled and TryAwakenCall use the same rule.
                String packageNames = targetPackageName.length() > 0 ? packageName + "," + targetPackageName : packageName;
                Status status = CapabilityClientImpl.this.getManagerProxy().getPackageInfo(packageNames, requestId, awake);
                if (status.isSuccess()) {
                    // Success returns PackageInfoParcelable(0, ""), a fixed value, not data from
                    // the status.
                    return new PackageInfoParcelable(0, "");
                }
                return new PackageInfoParcelable(status);
            }
        }
        // PackageInfoFallback also produces PackageInfoParcelable(status), matching the failure
        // branch above but also logging requestId.
        return enqueueTask(new GetPackageInfoCall(), PackageInfoFallback.INSTANCE, true, 0L, null);
    }

    @Override
    public final Task getBatteryInfo() {
        final class GetBatteryInfoCall extends Lambda implements Function2 {
            GetBatteryInfoCall() {
                super(2);
            }

            @Override
            public Object invoke(Object context, Object requestId) {
                return this.invoke((Context)context, ((Number)requestId).intValue());    }


            public final Object invoke(Context context, int requestId) {
                Intrinsics.checkNotNullParameter(context, "context");
                CapabilityLog.info("CapabilityClientImpl", "getBatteryInfo");
                // The proxy's return value becomes the task result unchanged, with no success
                // check here.
                return CapabilityClientImpl.this.getManagerProxy().getBatteryInfo(context.getPackageName(), requestId);
            }
        }
        // Queued without the timeout flag, as are the bind-device-list and device-module requests.
        return enqueueTask(new GetBatteryInfoCall(), BatteryInfoFallback.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task getBindDeviceList() {
        final class GetBindDeviceListCall extends Lambda implements Function2 {
            GetBindDeviceListCall() {
                super(2);
            }

            @Override
            public Object invoke(Object context, Object requestId) {
                return this.invoke((Context)context, ((Number)requestId).intValue());    }

            public final Object invoke(Context context, int requestId){
                Intrinsics.checkNotNullParameter(context, "context");
                CapabilityLog.info("CapabilityClientImpl", "getBindDeviceList");
                return CapabilityClientImpl.this.getManagerProxy().getBindDeviceList(context.getPackageName(), requestId);
            }
        }
        // Mirrors getBatteryInfo: the proxy result is passed through, and any failure Status
        // becomes a DeviceListParcelable.
        return enqueueTask(new GetBindDeviceListCall(), BindDeviceListFallback.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task getDeviceModule() {
        final class GetDeviceModuleCall extends Lambda implements Function2 {
            GetDeviceModuleCall() {
                super(2);
            }

            @Override
            public Object invoke(Object context, Object requestId) {
                return this.invoke((Context)context, ((Number)requestId).intValue());    }
            public final Object invoke(Context context, int requestId) {
                Intrinsics.checkNotNullParameter(context, "context");
                CapabilityLog.info("CapabilityClientImpl", "getDeviceModule");
                return CapabilityClientImpl.this.getManagerProxy().getDeviceModule(context.getPackageName(), requestId);
            }
        }
        // Failure results are DeviceModuleParcelable(status) from DeviceModuleFallback.
        return enqueueTask(new GetDeviceModuleCall(), DeviceModuleFallback.INSTANCE, false, 0L, null);
    }

    @Override
    public final Task checkInstalled(boolean awake, String targetPackageName) {
        Intrinsics.checkNotNullParameter(targetPackageName, "targetPackageName");
        final class CheckInstalledCall extends Lambda implements Function2 {
            CheckInstalledCall() {
                super(2);
            }

            @Override
            public Object invoke(Object context, Object requestId) {
                return this.invoke((Context)context, ((Number)requestId).intValue());
            }
            public final Object invoke(Context context, int requestId) {
                Intrinsics.checkNotNullParameter(context, "context");
                CapabilityLog.info("CapabilityClientImpl", "checkInstalled awake=" + awake + " requestId=" + requestId);
                String packageName = context.getPackageName();
                String packageNames = targetPackageName.length() > 0 ? packageName + "," + targetPackageName : packageName;
                // The proxy's result is returned as is; on failure CheckInstalledFallback likewise
                // returns the bare Status.
                return CapabilityClientImpl.this.getManagerProxy().checkInstalled(packageNames, requestId, awake);
            }
        }
        // Queued with withTimeout true, like every request that takes awake.
        return enqueueTask(new CheckInstalledCall(), CheckInstalledFallback.INSTANCE, true, 0L, null);
    }

    @Override
    public final Task tryAwaken(String action, int type, String extraName, String extraValue, boolean awake, String targetPackageName) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(extraName, "extraName");
        Intrinsics.checkNotNullParameter(extraValue, "extraValue");
        Intrinsics.checkNotNullParameter(targetPackageName, "targetPackageName");
        // TryAwakenCall captures all six arguments and this client, so the request can be built
        // when the task runs; nulls are rejected above first.
        return enqueueTask(new TryAwakenCall(awake, targetPackageName, this, action, type, extraName, extraValue), TryAwakenFallback.INSTANCE, true, 0L, null);
    }

    @Override
    public final Task tryOpenUrl(String url, boolean awake) {
        Intrinsics.checkNotNullParameter(url, "url");
        final class TryOpenUrlCall extends Lambda implements Function2 {
            TryOpenUrlCall() {
                super(2);
            }

            @Override
            public Object invoke(Object context, Object requestId) {
                return this.invoke((Context)context, ((Number)requestId).intValue());    }
            public final Object invoke(Context context, int requestId) {
                Intrinsics.checkNotNullParameter(context, "context");
                CapabilityLog.info("CapabilityClientImpl", "tryOpenUrl awake=" + awake + " requestId=" + requestId);

                String packageName = context.getPackageName();

                // Throws if getPackageName returned null, before the proxy sees it.
                Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                return  CapabilityClientImpl.this.getManagerProxy().tryOpenUrl(packageName, requestId, url, awake);
            }
        }
        // TryOpenUrlFallback returns the failure Status itself, with no parcelable wrapper.
        return enqueueTask(new TryOpenUrlCall(), TryOpenUrlFallback.INSTANCE, true, 0L, null);
    }

    @Override
    public final Task enqueueTask(Function2 execute, Function2 fallback, boolean withTimeout, long timeout, ExecutorService executor) {
        Intrinsics.checkNotNullParameter(execute, "execute");
        // Both callbacks must be non-null. withTimeout, timeout and executor go to CapabilityTask and the
        // queue unchanged.
        Intrinsics.checkNotNullParameter(fallback, "fail");
        return  this.getProxy().enqueue(
                new CapabilityTask(execute, fallback, withTimeout, timeout),executor);
    }
}
