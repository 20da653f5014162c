/*
 * Installs vivo Health with a VivoHealthService bound by its action, and gives the app itself the
 * flutterEmbedding meta-data that the SDK reads. watch then acts on the service in
 * VivoHealthService.current for `watch vivo` lines. install runs before the plugin attaches, and
 * the watch app starts out installed on the watch.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.vivo.health.VivoHealthService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Makes the vivo Health stand-in reachable for the vivo plugin, and acts as its simulated watch.
 */
public final class VivoHost {
    /**
     * The health app's package, used for the installed package, the service component and the
     * target of the bind intent.
     */
    static final String HEALTH = "com.vivo.health";
    /** The watch app that the plugin's startWatchApp pulls up. */
    static final String WATCH_APP = "com.gzyunke.lianlian.vivowatch";

    private VivoHost() {
    }

    /** Installs vivo Health with its service, bound by the ProcessToServer action; the watch holds the watch app. */
    public static void install(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // A Flutter app's manifest holds meta-data (flutterEmbedding 2); the SDK's init reads it.
        ApplicationInfo self = pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Meta-data is added only when the app has none; an existing bundle is kept as it is.
        if (self.metaData == null) {
            self.metaData = new Bundle();
            self.metaData.putInt("flutterEmbedding", 2);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = HEALTH;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HEALTH;
        pm.installPackage(info);
        ComponentName name = new ComponentName(HEALTH, VivoHealthService.class.getName());
        pm.addServiceIfNotPresent(name);
        pm.addIntentFilterForService(name, new IntentFilter(VivoHealthService.ACTION_BIND));
        // The service set up here hands out its binder only for a bind intent with this action
        // aimed at HEALTH.
        VivoHealthService service = Robolectric.setupService(VivoHealthService.class);
        Intent bind = new Intent(VivoHealthService.ACTION_BIND).setPackage(HEALTH);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        service.watchApps.add(WATCH_APP);
    }

    /** send TEXT, connect, disconnect, install PKG, uninstall PKG, inbox. */
    public static String watch(String verb, String text) {
        // The service is taken from VivoHealthService.current rather than from install, so watch
        // acts on whichever instance that field holds.
        VivoHealthService health = VivoHealthService.current;
        switch (verb) {
            case "send":
                // The reply counts the apps the push reached.
                return "sent ACTION_DEVICE_BUSINESS_DATA to "
                        + health.push(0, "ACTION_DEVICE_BUSINESS_DATA", text) + " app(s)";
            case "connect":
            case "disconnect":
                // Both verbs mark the watch as paired; disconnect only clears connected, and the
                // new state is pushed to the apps with the device payload.
                health.paired = true;
                health.connected = verb.equals("connect");
                return "watch " + verb + "ed, sent ACTION_DEVICE_DYNAMIC to "
                        + health.push(2, "ACTION_DEVICE_DYNAMIC", health.devicePayload()) + " app(s)";
            case "install":
                // install and uninstall take a package name as TEXT and change the watch's app
                // set, in which WATCH_APP is one entry.
                health.watchApps.add(text);
                return "installed " + text + " on the watch";
            case "uninstall":
                health.watchApps.remove(text);
                return "uninstalled " + text + " from the watch";
            case "inbox":
                return "the watch received " + health.watchInbox;
            default:
                return "unknown verb " + verb + " (send TEXT, connect, disconnect, install PKG, uninstall PKG, inbox)";
        }
    }
}
