/*
 * Contract for showing an ad event for a unit on an activity and reporting to a listener.
 */
package com.fendabex.adiscope.adevent;

import android.app.Activity;

public interface AdEvent {
    void setAdEventListener(AdEventListener listener);

    boolean show(Activity activity, String unitId);
}
