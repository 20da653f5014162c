// Stand-in for Google Play services' dynamite module check, for a local module: the app carries
// the barcode module when the module's descriptor class is in the app's own class loader, whatever
// Play services serves.
package unnamed;

import android.content.Context;

final class DynamiteModuleChecker {
    /** The descriptor class of the barcode module, present when the app bundles the module. */
    static final String DESCRIPTOR =
            "com.google.android.gms.dynamite.descriptors.com.google.mlkit.dynamite.barcode.ModuleDescriptor";

    private DynamiteModuleChecker() {
    }

    static boolean isAvailable(Context context) {
        try {
            // Presence alone counts; Play services' local check also reads MODULE_ID and
            // MODULE_VERSION.
            context.getClassLoader().loadClass(DESCRIPTOR);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
