/*
 * Loads a remote image into a rounded image view, first from BitmapCache and otherwise by
 * downloading it on the IO dispatcher and applying the result on the main thread. The two
 * extension functions repeat the same steps for RoundedImageView and RoundedImageView2. Each
 * stores the requested URL as a tag under the view's own id before loading. After the download it
 * applies the bitmap or the default drawable only if that tag still holds the same URL, so a view
 * rebound to another URL in the meantime is left alone.
 */
package ui.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fendabex.adiscope.core.offerwall.adv.widget.RoundedImageView
import com.fendabex.adiscope.core.offerwall.adv.widget.RoundedImageView2
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun RoundedImageView.loadImage(url: String?, defaultDrawable: Int) {
    if (url == null) {
        this.setImageResource(defaultDrawable)
        return
    }

    this.setTag(this.id, url) // URL을 태그로 저장

    // A cache hit is shown synchronously, with no coroutine started.
    val cachedBitmap = BitmapCache.getBitmap(url)
    if (cachedBitmap != null) {
        this.setImageBitmap(cachedBitmap)
    } else {
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = downloadBitmap(url)

            withContext(Dispatchers.Main) {
                // 현재 태그가 변경되지 않았는지 확인
                if (this@loadImage.getTag(this@loadImage.id) == url && bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                    // Only decoded bitmaps with positive width and height are cached, so a failed
                    // download is attempted again on the next call for that URL.
                    this@loadImage.setImageBitmap(bitmap)
                    BitmapCache.putBitmap(url, bitmap)
                } else if (this@loadImage.getTag(this@loadImage.id) == url) {
                    // A null or zero-sized result falls back to the default drawable, but again
                    // only while the tag still matches.
                    this@loadImage.setImageResource(defaultDrawable)
                }
            }
        }
    }
}

fun RoundedImageView2.loadImageV2(url: String?, defaultDrawable: Int) {
    if (url == null) {
        this.setImageResource(defaultDrawable)
        return
    }

    this.setTag(this.id, url) // URL을 태그로 저장

    val cachedBitmap = BitmapCache.getBitmap(url)
    if (cachedBitmap != null) {
        this.setImageBitmap(cachedBitmap)
    } else {
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = downloadBitmap(url)

            withContext(Dispatchers.Main) {
                // 현재 태그가 변경되지 않았는지 확인
                if (this@loadImageV2.getTag(this@loadImageV2.id) == url && bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                    this@loadImageV2.setImageBitmap(bitmap)
                    BitmapCache.putBitmap(url, bitmap)
                } else if (this@loadImageV2.getTag(this@loadImageV2.id) == url) {
                    this@loadImageV2.setImageResource(defaultDrawable)
                }
            }
        }
    }
}

/**
 * Blocking network call, which both loaders run on Dispatchers.IO. Returns null on any exception,
 * including a malformed URL, and also when BitmapFactory cannot decode the stream.
 */
fun downloadBitmap(url: String): Bitmap? {
    var connection: HttpURLConnection? = null
    return try {
        connection = URL(url).openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        val inputStream: InputStream = connection.inputStream
        inputStream.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        // Runs on success and on failure. connection stays null if URL parsing or openConnection
        // threw.
        connection?.disconnect()
    }
}
