// Stand-in for Google Mobile Ads' own AdMob mediation adapter class (the SDK is not served here): the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
