/*
 * View references for a compact row. Unlike ItemHolder it has a subtitle but no banner, and it
 * extends BaseItemHolder directly.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CompactItemHolder extends BaseItemHolder {

    public ImageView stickerView;
    public ImageView iconView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView descriptionText;
    public TextView rewardText;
    public View rootView;
}
