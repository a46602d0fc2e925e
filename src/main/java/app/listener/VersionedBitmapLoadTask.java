/*
 * Image download task for recycled rows. It records the holder's position when created, and once
 * the bytes arrive on the main thread it caches them. It shows them only if the holder still has
 * that position and the view's tag still equals the url.
 */
package app.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import viewholder.BaseItemHolder;

public class VersionedBitmapLoadTask extends FileDownloadTask {

    ImageView imageView = null;
    BaseItemHolder holder;
    int version;

    public VersionedBitmapLoadTask(ImageView imageView, String url, BaseItemHolder holder) {
        super(url);
        this.imageView = imageView;
        this.holder = holder;
        this.version = holder.position;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);

        if(bytes != null) {
            AdvancedOfferwallActivity.sharedState.put(url, bytes);
        }

        // Caching comes before this check, so a stale result still spares a later download.
        if (version != holder.position) {
            return;
        }

        if(bytes != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Catches a row rebound to another url at the same position. A null or non-String
                // tag throws, which is swallowed and leaves the view unchanged.
                if (((String)imageView.getTag()).equals(url)) {
                    imageView.setImageBitmap(bitmap);

                    if (imageView.getParent() != null && imageView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) imageView.getParent()).invalidate();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
