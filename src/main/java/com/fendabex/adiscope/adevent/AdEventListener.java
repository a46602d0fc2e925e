/*
 * Callbacks for an ad event opening, closing or failing to show, each keyed by unit id.
 */
package com.fendabex.adiscope.adevent;

import com.fendabex.adiscope.AdiscopeError;

public interface AdEventListener {
    void onAdEventOpened(String unitId);

    void onAdEventClosed(String unitId);

    void onAdEventFailedToShow(String unitId, AdiscopeError error);
}
