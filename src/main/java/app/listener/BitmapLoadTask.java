/*
 * Downloads an image in the background through the inherited task, then on the main thread caches
 * the bytes under the url and shows them in the target ImageView. It does not check whether the
 * view was reused for another row in the meantime.
 */
package app.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

public class BitmapLoadTask extends FileDownloadTask {

    ImageView imageView = null;

    public BitmapLoadTask(ImageView imageView, String url) {
        super(url);
        this.imageView = imageView;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);

        // Null bytes mean the download failed, so nothing is cached or shown.
        if(bytes != null) {
            AdvancedOfferwallActivity.sharedState.put(url, bytes);
        }

        if(bytes != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView.setImageBitmap(bitmap);

                if (imageView.getParent() != null && imageView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) imageView.getParent()).invalidate();
                }
            } catch (Throwable e) {
            }
        }
    }
}
