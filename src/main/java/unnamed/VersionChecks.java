/*
 * Reports whether the device runs API level 33 (TIRAMISU) or newer.
 */
package unnamed;

import android.os.Build;

abstract class VersionChecks {
    static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
