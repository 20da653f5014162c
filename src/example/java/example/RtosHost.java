/*
 * Creates one InterConnectService and registers it under two health app packages. Each package
 * gets a service for the InterConnect bind action and a binder for an explicit bind intent, so
 * either package binds to the same watch state. install has to run first, because it creates the
 * service that watch and every later line use.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tallaren.interconnect.service.InterConnectService;

import org.robolectric.shadows.ShadowPackageManager;

import unnamed.InterConnectConstants;

/**
 * Makes the OPPO RTOS health app stand-in reachable the way Android would (installed package, a
 * service answering the InterConnect bind action, bindService handing back its binder), under its
 * own package and a second one that shares its watch, and acts as that watch for the example
 * host's `watch rtos VERB [TEXT]` lines.
 */
public final class RtosHost {
    /** The watch app that OppoRtosPlugin names; installed on the watch at the start. */
    static final String WATCH_APP = "com.gzyunke.lianlian.opportos";
    /** A second health app serving the InterConnect binder, for changePkg. */
    public static final String SECOND_HEALTH_APP = "com.tallaren.health.lite";

    /**
     * Created by install and shared by both packages and by watch; a new install replaces it and
     * drops the earlier watch state.
     */
    private static InterConnectService service;

    private RtosHost() {
    }

    public static void install(Application app) {
        service = new InterConnectService();
        // The watch app starts out installed, so the plugin sees it without a prior `watch rtos
        // install`.
        service.setWatchAppInstalled(WATCH_APP, true);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        for (String healthApp : new String[] {InterConnectService.PACKAGE, SECOND_HEALTH_APP}) {
            ComponentName component = new ComponentName(healthApp, InterConnectConstants.SERVICE_CLASS_NAME);
            PackageInfo info = new PackageInfo();
            info.packageName = healthApp;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = healthApp;
            packages.installPackage(info);
            packages.addServiceIfNotPresent(component);
            packages.addIntentFilterForService(component, new IntentFilter(InterConnectConstants.ACTION_BIND));
            // The intent names the component explicitly, so only a bind that names this exact
            // component receives the binder.
            Intent bind = new Intent(InterConnectConstants.ACTION_BIND).setComponent(component);
            // Both packages get binders from the same service, so switching to SECOND_HEALTH_APP
            // still reaches one watch with the same apps and inbox.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service.onBind(bind));
        }
        // As on Android, unbindService does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    public static String watch(String verb, String text) {
        switch (verb) {
            case "send":
                return "rtos watch sent \"" + text + "\" to " + service.watchSend(text) + " listener(s)";
            case "connect":
            case "disconnect":
                service.setWatchConnected(verb.equals("connect"));
                return "rtos watch " + verb + "ed";
            case "install":
            case "uninstall":
                // Without text, the verb applies to WATCH_APP: `watch rtos uninstall` removes it,
                // while `watch rtos install other.app` installs other.app.
                String app = text == null || text.isEmpty() ? WATCH_APP : text;
                service.setWatchAppInstalled(app, verb.equals("install"));
                return "rtos watch " + verb + "ed " + app;
            case "inbox":
                return "rtos watch received " + service.received;
            default:
                return "rtos watch: unknown verb " + verb + " (send, connect, disconnect, install, uninstall, inbox)";
        }
    }
}
