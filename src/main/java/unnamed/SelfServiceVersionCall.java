/*
 * Answers a version query locally: it gets or creates the shared ServiceVersionManager and returns
 * its service version in a ServiceVersionParcelable whose second field is 0. The requestId is
 * ignored and the Context is only null-checked. getSelfServiceVersion queues the single INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.oplus.ocs.wearengine.WESdk;
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable;

final  class SelfServiceVersionCall extends Lambda implements Function2 {

    public static final SelfServiceVersionCall INSTANCE = new SelfServiceVersionCall ();

    SelfServiceVersionCall() {
        super(2);
    }

    public Object invoke(Context context, int requestId) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Lazily creates the shared manager with double-checked locking
        ServiceVersionManager serviceVersionManager = ServiceVersionManager.getInstance();
        if (serviceVersionManager == null) {
            synchronized (ServiceVersionManager.class) {
                // Rechecked under the class lock, so two threads that both saw null still create
                // only one manager.
                serviceVersionManager = ServiceVersionManager.getInstance();
                if (serviceVersionManager == null) {
                    // Uses WESdk's application context rather than the Context passed in.
                    serviceVersionManager = new ServiceVersionManager(WESdk.INSTANCE.getApplicationContext());
                    ServiceVersionManager.setInstance(serviceVersionManager);
                }
            }
        }
        return new ServiceVersionParcelable(serviceVersionManager.getServiceVersion(), 0);
    }
    @Override
    public Object invoke(Object context, Object requestId) {
        return this.invoke((Context)context, ((Number)requestId).intValue());
    }
}
