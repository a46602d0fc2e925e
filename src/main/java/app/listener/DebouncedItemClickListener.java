/*
 * Item click listener that passes a click to onSafeItemClick only when more than one second has
 * passed since the previous item click.
 */
package app.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {

    private long MIN_CLICK_INTERVAL = 1000;

    private long lastItemClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastItemClickTime;
        // The time is recorded before the check, so a dropped click also restarts the window. A
        // tap followed by taps 800 and 1600 ms later passes on only the first.
        lastItemClickTime = currentTime;

        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        onSafeItemClick(parent, view, position, id);
    }

    public abstract void onSafeItemClick(AdapterView<?> parent, View view, int position, long id);
}
