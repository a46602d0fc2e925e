/*
 * Offerwall callbacks, each naming the unit that opened, closed or failed to show.
 */
package com.fendabex.adiscope.offerwall;

import com.fendabex.adiscope.AdiscopeError;

public interface OfferwallAdListener {
    void onOfferwallAdOpened(String unitId);

    void onOfferwallAdClosed(String unitId);

    void onOfferwallAdFailedToShow(String unitId, AdiscopeError error);
}
