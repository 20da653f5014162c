/*
 * Holds a context for package-manager queries and a set of BaseManagerProxy instances. The
 * process-wide instance is installed through setInstance, not created here. hasClientProxy reads
 * that instance and answers false until one is set. The copy-on-write set lets proxies be added or
 * removed while another thread checks membership.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Knows the version of the wear engine service on this phone, and which manager proxies have app
 * listeners to register again each time their service connection is made.
 */
public final class ServiceVersionManager {
    private static volatile ServiceVersionManager instance;

    private final Context context;
    private final Set<BaseManagerProxy> clientProxies = new CopyOnWriteArraySet<>();

    public ServiceVersionManager(Context context) {
        this.context = context;
    }

    public static ServiceVersionManager getInstance() {
        return instance;
    }

    public static void setInstance(ServiceVersionManager manager) {
        instance = manager;
    }

    /** The wear engine service's version code, or -1 when it is not installed. */
    public int getServiceVersion() {
        try {
            // The long version code is cast to int, so only its low 32 bits are kept.
            return (int) context.getPackageManager().getPackageInfo(BaseManagerProxy.SERVICE_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public void addClientProxy(BaseManagerProxy proxy) {
        clientProxies.add(proxy);
    }

    public void removeClientProxy(BaseManagerProxy proxy) {
        clientProxies.remove(proxy);
    }

    static boolean hasClientProxy(BaseManagerProxy proxy) {
        ServiceVersionManager manager = instance;
        return manager != null && manager.clientProxies.contains(proxy);
    }
}
