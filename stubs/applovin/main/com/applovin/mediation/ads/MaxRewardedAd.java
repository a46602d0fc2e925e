// Stand-in for AppLovin MAX's MaxRewardedAd (its ad servers can't be reached here): one instance per ad unit id.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdReviewListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private MaxAdReviewListener adReviewListener;

    private MaxRewardedAd(String adUnitId) { super(adUnitId); }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    /**
     * The listener is only stored and never called in this stub, unlike AppLovin MAX.
     */
    public void setAdReviewListener(MaxAdReviewListener listener) { adReviewListener = listener; }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) { instances.remove(getAdUnitId()); }
    }
}
