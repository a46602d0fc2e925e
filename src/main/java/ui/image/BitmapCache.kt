package ui.image

import android.graphics.Bitmap
import android.util.LruCache

object BitmapCache {
    /**
     * sizeOf returns each bitmap's byte count, so this is a limit of 10,485,760
     * bytes.
     */
    private val cache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    fun getBitmap(url: String): Bitmap? {
        return cache.get(url)
    }

    fun putBitmap(url: String, bitmap: Bitmap) {
        cache.put(url, bitmap)
    }
}
