/*
 * Standard row holder plus extra text views and container, overlay and divider views for a
 * detailed layout.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

public class DetailItemHolder extends ItemHolder {

    public View container, overlay;
    public TextView statusText;
    public TextView timeText;
    public TextView badgeText;
    public TextView countText;
    public View divider;

    public TextView rewardText2;
    public TextView titleText2;
}
