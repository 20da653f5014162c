/*
 * Static helper that derives the FileProvider authority from the app's own package name.
 */
package unnamed;

import android.content.Context;

/**
 * The authority of the FileProvider through which the SDK hands files to the wear engine service.
 */
public final class FileProviderAuthority {
    private FileProviderAuthority() {
    }

    public static String of(Context context) {
        // Package a.b gives a.b.wearengine.fileprovider.
        return context.getPackageName() + ".wearengine.fileprovider";
    }
}
