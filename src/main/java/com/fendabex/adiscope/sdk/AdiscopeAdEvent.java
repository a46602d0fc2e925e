/*
 * Static entry points forwarding to the AdEventImpl singleton: one registers an AdEventListener,
 * the other shows a unit on an activity and returns its boolean result.
 */
package com.fendabex.adiscope.sdk;

import android.app.Activity;

import adevent.AdEventImpl;

import com.fendabex.adiscope.adevent.AdEventListener;

public class AdiscopeAdEvent {

    public static void setRouletteAdListener(AdEventListener listener) {
        AdEventImpl.getInstance().setAdEventListener(listener);
    }

    public static boolean show(final Activity activity, final String unitId) {
        return AdEventImpl.getInstance().show(activity, unitId);
    }


}
