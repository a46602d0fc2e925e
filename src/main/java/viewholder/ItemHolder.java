/*
 * Holds a row's image and text views, including a banner. It inherits the position that
 * VersionedBitmapLoadTask checks before showing an image.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder extends BaseItemHolder {

    public ImageView stickerView;
    public ImageView iconView;
    public ImageView bannerView;
    public TextView titleText;
    public TextView descriptionText;
    public TextView rewardText;
    public View rootView;
}
