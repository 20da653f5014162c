// Stand-in for Google Play services' dynamite module check: dynamite modules are served by the
// Google Play services app, so a module is available when that app is installed on the device.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

final class DynamiteModuleChecker {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private DynamiteModuleChecker() {
    }

    static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
