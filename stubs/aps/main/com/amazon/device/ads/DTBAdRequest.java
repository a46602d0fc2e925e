// Stand-in for Amazon Publisher Services' DTBAdRequest (the APS SDK is not served here):
// a bid for a registered app and a non-empty slot succeeds, others fail, on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) { this.sizes = sizes; }

    public void loadAd(DTBAdCallback callback) {
        String slot = sizes.length > 0 ? sizes[0].slotUUID : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRegistration.isInitialized() && slot != null && !slot.isEmpty()) callback.onSuccess(new DTBAdResponse(slot));
            else callback.onFailure(new AdError("No slot to bid on"));
        });
    }
}
