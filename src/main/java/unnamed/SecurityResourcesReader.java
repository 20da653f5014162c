package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SecurityResourcesReader implements ResourcesReader {
    private final Map cache;
    private final SecurityResources mKey;

    SecurityResourcesReader(Context context, String str) {
        cache = new ConcurrentHashMap();
        mKey = new SecurityResources(context, str);
    }

    @Override
    public String getString(String str, String str2) {
        // Only found values are cached. A null lookup returns the caller's default without caching
        // it, so the next call looks it up again.
        String str3 = (String) cache.get(str);
        if (str3 != null) return str3;
        str3 = mKey.getString(str, str2);
        if (str3 == null) return str2;
        cache.put(str, str3);
        return str3;
    }

    @Override
    public String toString() {
        return "SecurityResourcesReader{mKey=, encrypt=true}";
    }
}
