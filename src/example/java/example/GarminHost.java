/*
 * Registers Garmin Connect with a bindable Connect IQ service and starts the Connect IQ simulator,
 * so the Garmin plugin can find both. watch then changes the static state of Watch to play the
 * watch side of `watch garmin` lines. install has to run before the plugin attaches, and it resets
 * Watch each time.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.garmin.android.apps.connectmobile.GarminConnectService;
import com.garmin.android.connectiq.WirelessConnectIQ;
import com.garmin.simulator.Simulator;
import com.garmin.watch.Watch;

import org.robolectric.Robolectric;

import unnamed.WatchAppConfig;

/** Makes Garmin's phone app and the Connect IQ simulator reachable, and acts as the watch. */
public final class GarminHost {
    private GarminHost() {
    }

    /**
     * Garmin Connect installed with its Connect IQ service bindable, the simulator listening, and
     * the watch connected with the watch app (version 1) installed.
     */
    public static void install(Application app) {
        // Resetting first makes every install start from a fresh watch for the configured app id.
        Watch.reset(WatchAppConfig.getAppId());
        PackageInfo info = new PackageInfo();
        info.packageName = WirelessConnectIQ.GCM_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent(WirelessConnectIQ.ACTION_BIND).setPackage(WirelessConnectIQ.GCM_PACKAGE);
        ComponentName name = new ComponentName(WirelessConnectIQ.GCM_PACKAGE, GarminConnectService.class.getName());
        // The service and its intent filter let resolveService succeed, which ExampleHost's
        // bindService requires before Robolectric binds anything.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(WirelessConnectIQ.ACTION_BIND));
        GarminConnectService service = Robolectric.setupService(GarminConnectService.class);
        // Only an intent equal to this one, the bind action aimed at the Garmin Connect package,
        // receives the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        Simulator.start();
    }

    /** `watch garmin VERB [TEXT]`: send TEXT, connect, disconnect, install [VERSION], uninstall, inbox. */
    public static String watch(String verb, String text) {
        switch (verb) {
            case "send":
                // The reply depends on what Watch.send answers, which tells a sent message apart
                // from a watch that is not connected.
                return Watch.send(text) ? "garmin watch sent " + text : "garmin watch is not connected";
            case "connect":
            case "disconnect":
                Watch.setConnected(verb.equals("connect"));
                return "garmin watch " + verb + "ed";
            case "install":
                // With no text or blank text the version is 1, and `install 3` gives 3. Text that
                // is not a number throws NumberFormatException, which ExampleHost reports for that
                // line.
                Watch.version = text == null || text.isBlank() ? 1 : Integer.parseInt(text.trim());
                Watch.installed = true;
                return "garmin watch app installed, version " + Watch.version;
            case "uninstall":
                Watch.installed = false;
                return "garmin watch app uninstalled";
            case "inbox":
                return "garmin watch received " + Watch.received;
            default:
                return "garmin watch: unknown verb " + verb;
        }
    }
}
