/*
 * Execute callback for tryAwaken: it holds every request argument plus the issuing client, so the
 * proxy call can run later. When invoked with a Context and request id, it logs, joins the
 * caller's package with the optional target package, and returns the proxy's tryAwaken result
 * unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

final    class TryAwakenCall extends Lambda implements Function2 {
    final boolean awake;
    final String targetPackageName;
    final CapabilityClientImpl client;
    final String action;
    final int type;
    final String extraName;
    final String extraValue;

    TryAwakenCall( boolean awake, String targetPackageName, CapabilityClientImpl client, String action, int type, String extraName, String extraValue) {
        super(2);
        this.awake = awake;
        this.targetPackageName = targetPackageName;
        this.client = client;
        this.action = action;
        this.type = type;
        this.extraName = extraName;
        this.extraValue = extraValue;
    }

    @Override
    public Object invoke(Object context, Object requestId) {
        return this.invoke((Context)context, ((Number)requestId).intValue());
    }

    public final Object invoke(Context context, int requestId) {
        Intrinsics.checkNotNullParameter(context, "context");
        CapabilityLog.info("CapabilityClientImpl", "tryAwaken awake=" + this.awake + " requestId=" + requestId);
        String packageName = context.getPackageName();
        // Caller "a.b" with target "c.d" sends "a.b,c.d"; an empty target sends just "a.b".
        String packageNames = this.targetPackageName.length() > 0 ? packageName + "," + this.targetPackageName : packageName;
        // The argument order differs from the constructor: packageNames and requestId come first,
        // awake last.
        return this.client.getManagerProxy().tryAwaken(packageNames, requestId, this.action, this.type, this.extraName, this.extraValue, this.awake);
    }
}
