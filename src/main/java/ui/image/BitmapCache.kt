package ui.image

import android.graphics.Bitmap
import android.util.LruCache

object BitmapCache {
    /**
     * sizeOf is not overridden, so each bitmap counts as 1 and this is a limit of 10,485,760
     * entries.
     */
    private val cache = LruCache<String, Bitmap>(10 * 1024 * 1024)

    fun getBitmap(url: String): Bitmap? {
        return cache.get(url)
    }

    fun putBitmap(url: String, bitmap: Bitmap) {
        cache.put(url, bitmap)
    }
}
