/*
 * Reads strings through a SecurityResources built for the given package and memoizes each non-null
 * answer in a thread-safe map keyed by key.
 */
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SecurityResourcesReader implements ResourcesReader {
    private final Map cache;
    private final SecurityResources mKey;

    SecurityResourcesReader(Context context, String packageName) {
        cache = new ConcurrentHashMap();
        mKey = new SecurityResources(context, packageName);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = (String) cache.get(key);
        // A cached hit ignores this call's defaultValue; if mKey once returned the default, later
        // calls get that cached default.
        if (value != null) return value;
        value = mKey.getString(key, defaultValue);
        // Null answers skip the cache, which a ConcurrentHashMap could not hold anyway.
        if (value == null) return defaultValue;
        cache.put(key, value);
        return value;
    }

    @Override
    public String toString() {
        return "SecurityResourcesReader{mKey=, encrypt=true}";
    }
}
