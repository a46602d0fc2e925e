// Stand-in for AppLovin MAX's MaxInterstitialAd (its ad servers can't be reached here).
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Context context) { super(adUnitId); }
}
