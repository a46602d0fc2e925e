/*
 * Keeps image bytes keyed by url in a least-recently-used cache capped at 6 MiB of total array
 * length. Entries that were used least recently are evicted beyond that cap.
 */
package app.listener;

import android.util.LruCache;

public class ImageCache {

    private LruCache<String, byte[]> cache = new LruCache<String, byte[]>(6 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            if (value == null) {
                return 0;
            }

            return value.length;
        }
    };

    public void put(String url, byte[] buf) {
        // Null keys or values are skipped here because LruCache.put throws on null.
        if (url == null || buf == null) {
            return;
        }
        cache.put(url, buf);
    }

    public byte[] get(String url) {
        return cache.get(url);
    }
}
