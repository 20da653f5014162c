/*
 * Resolves a resource name to an id within the given package through getIdentifier, then reads the
 * string from this context's Resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the string resources of a package by name. The values are handed back as stored.
 */
final class SecurityResources {
    private final Resources resources;
    private final String packageName;

    SecurityResources(Context context, String packageName) {
        this.resources = context.getResources();
        this.packageName = packageName;
    }

    /** The stored value of the string resource named key, or null when the package has none. */
    String getString(String key, String defaultValue) {
        int id = resources.getIdentifier(key, "string", packageName);
        // defaultValue is ignored; an unknown name gives id 0, which turns into null.
        return id == 0 ? null : resources.getString(id);
    }
}
