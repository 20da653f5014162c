/*
 * Registers the wear engine service's package, its service and its bind answers, plus the app's
 * FileProvider, so the OPPO plugin can bind and share files. watch then drives WearEngineService's
 * static state for `watch oppo` lines. install has to run before the plugin attaches.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.core.content.FileProvider;

import com.oplus.ocs.wearengine.service.WearEngineService;

import org.robolectric.Robolectric;

import unnamed.BaseManagerProxy;
import unnamed.FileProviderAuthority;

/**
 * Makes OPPO's wear engine service stand-in reachable as Android would, and acts as its simulated
 * watch for the example host's lines `watch oppo VERB [TEXT]`.
 */
public final class OppoHost {
    private OppoHost() {
    }

    /**
     * Installs the wear engine service's package, hands each manager's binder to bindService, and
     * registers the app's FileProvider through which the SDK gives the service its files.
     */
    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = BaseManagerProxy.SERVICE_PACKAGE;
        // The package reports WearEngineService.SERVICE_VERSION as its long version code. It also
        // carries an ApplicationInfo, so any lookup of the package's application info finds one.
        info.setLongVersionCode(WearEngineService.SERVICE_VERSION);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        WearEngineService service = Robolectric.setupService(WearEngineService.class);
        ComponentName name = new ComponentName(BaseManagerProxy.SERVICE_PACKAGE, WearEngineService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        // The service and its intent filter let resolveService match the bind action, which
        // ExampleHost's bindService checks before binding.
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BaseManagerProxy.ACTION_BIND));
        // One bind intent per identifier from 0 to 3. The identifier makes each intent distinct,
        // so each one gets its own registered binder, all from the one service.
        for (int type = 0; type <= 3; type++) {
            Intent intent = new Intent(BaseManagerProxy.ACTION_BIND).setPackage(BaseManagerProxy.SERVICE_PACKAGE)
                    .setIdentifier(String.valueOf(type));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
        // The provider is created under the authority that FileProviderAuthority gives for this
        // app, so file URIs the SDK builds with that authority resolve.
        Robolectric.buildContentProvider(FileProvider.class).create(FileProviderAuthority.of(app));
    }

    /** Verbs: send TEXT, connect, disconnect, install, uninstall, inbox. */
    public static String watch(String verb, String text) {
        switch (verb) {
            case "send":
                // A missing text is sent as the empty string, and the reply counts the apps that
                // received it.
                int apps = WearEngineService.watchSends(text == null ? "" : text);
                return "oppo watch sent \"" + (text == null ? "" : text) + "\" to " + apps + " app(s)";
            case "connect":
            case "disconnect":
                WearEngineService.setConnected(verb.equals("connect"));
                return "oppo watch " + verb + "ed";
            case "install":
            case "uninstall":
                // install and uninstall set one flag, so the watch either holds the app or does
                // not; no version is kept.
                WearEngineService.appInstalled = verb.equals("install");
                return "oppo watch app " + verb + "ed";
            case "inbox":
                return "oppo watch received " + WearEngineService.received;
            default:
                return "oppo watch: unknown verb " + verb + " (send, connect, disconnect, install, uninstall, inbox)";
        }
    }
}
