/*
 * Click listener that drops any click arriving within one second of the previous click and passes
 * the rest to onSafeClick.
 */
package app.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // The time is updated even for dropped clicks, so steady rapid tapping stays ignored.
        lastClickTime = currentTime;

        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
