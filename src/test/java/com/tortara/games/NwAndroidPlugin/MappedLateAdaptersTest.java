package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppLovin (legacy), Audience Network, Mintegral and Unity Ads, each through the SDK from the console with its own unit. */
@RunWith(RobolectricTestRunner.class)
public class MappedLateAdaptersTest extends ConsoleCase {
    private void rewardedVideo(String unit, String network) throws Exception {
        start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.getRewardedVideoAdInstance(activity)");
        run("$2.setRewardedVideoAdListener(null)");
        run("$2.load(\"" + unit + "\")");
        assertTrue(run("$2.show()").endsWith("= true"));
        String p = printed();
        assertTrue(p.contains("/network/" + network + "/instance/" + network + "-1/view"));
        assertTrue(p.contains("onRewardedVideoAdLoaded(" + unit + ")"));
        assertTrue(p.contains("onRewardedVideoAdOpened(" + unit + ")"));
        assertTrue(p.contains("onRewarded(" + unit + ", {amount=10, type=coin})\ncallback RewardedVideoAdListener.onRewardedVideoAdClosed(" + unit + ")"));
    }

    @Test
    public void appLovinServesRewardedVideo() throws Exception {
        rewardedVideo("RV_APPLOVIN", "applovin");
    }

    @Test
    public void audienceNetworkServesRewardedVideo() throws Exception {
        rewardedVideo("RV_FAN", "fan");
    }

    @Test
    public void mintegralServesRewardedVideo() throws Exception {
        rewardedVideo("RV_MOBVISTA", "mobvista");
    }

    @Test
    public void unityAdsServesRewardedVideo() throws Exception {
        rewardedVideo("RV_UNITYADS", "unityads");
    }

    @Test
    public void unityAdsServesInterstitials() throws Exception {
        start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.getInterstitialAdInstance(activity)");
        run("$2.setInterstitialAdListener(null)");
        run("$2.load(\"IS_UNITYADS\")");
        assertTrue(run("$2.show()").endsWith("= true"));
        String p = printed();
        assertTrue(p.contains("onInterstitialAdLoaded()"));
        assertTrue(p.contains("onInterstitialAdOpened(IS_UNITYADS)"));
        assertTrue(p.contains("/interstitial/statistics/unit/IS_UNITYADS/network/unityads/view"));
        assertTrue(p.contains("onInterstitialAdClosed(IS_UNITYADS)"));
    }
}
