/*
 * Registers the health app's wear service for the Xiaomi action and makes bindService hand back a
 * new WearableService, kept in the static service field, so the Xiaomi plugin binds to it. watch
 * then drives that service for `watch xiaomi` lines. install has to come first, because it sets
 * both static fields that watch uses.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.mi.health.WearableService;
import com.xiaomi.xms.wearable.WearableApiClient;


/**
 * Makes the stand-in of Xiaomi's wear service (com.mi.health.WearableService) reachable as Android
 * would: the health app installed with a service for the wear action, and bindService handing back
 * the stand-in's binder. watch() acts as the paired watch.
 */
public final class XiaomiHost {
    static final String ACTION = "com.xiaomi.wearable.XMS_WEARABLE_SERVICE";
    static final ComponentName COMPONENT = new ComponentName("com.mi.health", "com.mi.health.WearableService");

    /**
     * Replaced on every install; it is public, so code outside this class reads the current
     * instance from here.
     */
    public static WearableService service;
    /**
     * Kept for kill, which asks this application's shadow which connections are still bound.
     */
    private static Application application;

    private XiaomiHost() {
    }

    public static void install(Application app) {
        application = app;
        service = new WearableService();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
        Intent intent = new Intent(ACTION).setPackage(COMPONENT.getPackageName());
        // The WearableService object itself is the binder returned, and only for this action aimed
        // at com.mi.health.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, COMPONENT, service);
    }

    /**
     * Verbs: send TEXT (the watch app sends TEXT), connect, disconnect, install, uninstall (the
     * watch app), kill (the wear service's process dies; the bound client is told), inbox.
     */
    public static String watch(String verb, String text) {
        try {
            switch (verb) {
                // A missing text is sent as the empty string; a false answer gives the
                // could-not-send reply.
                case "send":
                    return service.watchSends(text == null ? "" : text) ? "xiaomi watch sent: " + text
                            : "xiaomi watch could not send (not connected, no app or no listener)";
                case "connect":
                case "disconnect":
                    service.setConnected(verb.equals("connect"));
                    return "xiaomi watch " + verb + "ed";
                case "install":
                case "uninstall":
                    service.setAppInstalled(verb.equals("install"));
                    return "xiaomi watch app " + verb + "ed";
                case "kill":
                    // After the service dies, the client is told only if its connection is still
                    // bound with this application. With no WearableApiClient instance the
                    // connection is null, so no client is told.
                    service.die();
                    ServiceConnection connection = WearableApiClient.instance == null ? null
                            : WearableApiClient.instance.serviceConnection;
                    if (shadowOf(application).getBoundServiceConnections().contains(connection)) {
                        connection.onServiceDisconnected(COMPONENT);
                    }
                    return "xiaomi wear service died";
                case "inbox":
                    return "xiaomi watch received " + service.received;
                default:
                    return "xiaomi watch: unknown verb " + verb + " (send, connect, disconnect, install, uninstall, kill, inbox)";
            }
        } catch (android.os.RemoteException e) {
            return "xiaomi watch failed: " + e;
        }
    }
}
