/*
 * Process-wide singleton that asks the package manager for services answering
 * InterConnectConstants.ACTION_BIND and caches one WearClient per package name. Callers list the
 * apps with getAvailableHealthApps, then look up a client with getConnection or make one with
 * createConnection; the instance lock guards the map.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the health apps that serve the InterConnect binder and keeps one client per app package.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private final Map<String, WearClient> connections = new HashMap<>();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public List<String> getAvailableHealthApps(Context context) {
        List<String> packages = new ArrayList<>();
        Intent intent = new Intent(InterConnectConstants.ACTION_BIND);
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            // One app can declare several matching services, so each package is listed once, in
            // query order.
            if (!packages.contains(info.serviceInfo.packageName)) {
                packages.add(info.serviceInfo.packageName);
            }
        }
        return packages;
    }

    public synchronized WearClient getConnection(String pkg) {
        return connections.get(pkg);
    }

    public synchronized WearClient createConnection(Context context, String pkg) {
        WearClient client = new InterConnectClient(context, pkg);
        // A second call for the same pkg replaces the stored client with a new one.
        connections.put(pkg, client);
        return client;
    }
}
