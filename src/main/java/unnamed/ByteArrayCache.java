/*
 * Caches byte arrays by Uri in a map capped at the given size, dropping the earliest-inserted
 * entry once a put takes it past that size.
 */
package unnamed;

import android.net.Uri;

import com.google.common.base.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

final class ByteArrayCache {
    private final LinkedHashMap cache;

    public ByteArrayCache(int size) {
        // Insertion order, not access order, decides eviction: with size 2, putting a, b and then
        // c drops a, even if a was just read.
        this.cache = new LinkedHashMap(size + 1, 1.0f, false) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return this.size() > size;
            }
        };
    }

    public byte[] get(Uri key) {
        return key == null ? null : (byte[])this.cache.get(key);
    }

    public byte[] put(Uri key, byte[] value) {
        return (byte[])this.cache.put(Preconditions.checkNotNull(key), Preconditions.checkNotNull(value));
    }

    public byte[] remove(Uri key) {
        return (byte[])this.cache.remove(Preconditions.checkNotNull(key));
    }
}
