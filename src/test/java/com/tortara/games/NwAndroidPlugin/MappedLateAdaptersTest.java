/*
 * Runs rewarded video through four mediated networks and interstitials through one, each by its
 * own unit from the console, and checks the callbacks and the view report path that each network's
 * name yields. Each test starts the game and the SDK itself; initialize takes $1, so $2 is the ad
 * instance.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppLovin (legacy), Audience Network, Mintegral and Unity Ads, each through the SDK from the console with its own unit. */
@RunWith(RobolectricTestRunner.class)
public class MappedLateAdaptersTest extends ConsoleCase {
    @Test
    public void appLovinAudienceNetworkMintegralAndUnityAdsServeRewardedVideo() throws Exception {
        start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.getRewardedVideoAdInstance(activity)");
        run("$2.setRewardedVideoAdListener(null)");
        // Each pair holds a unit and the network name that appears twice in its view path, e.g.
        // RV_FAN gives /network/fan/instance/fan-1/view.
        String[][] units = {{"RV_APPLOVIN", "applovin"}, {"RV_FAN", "fan"}, {"RV_MOBVISTA", "mobvista"}, {"RV_UNITYADS", "unityads"}};
        for (String[] u : units) {
            String unit = u[0], network = u[1];
            run("$2.load(\"" + unit + "\")");
            // The load is awaited because the loaded callback may arrive after the console line
            // returns.
            awaitPrinted("onRewardedVideoAdLoaded(" + unit + ")");
            // show answers true when an ad was ready.
            assertTrue(run("$2.show()").endsWith("= true"));
            String p = printed();
            assertTrue(p.contains("/network/" + network + "/instance/" + network + "-1/view"));
            assertTrue(p.contains("onRewardedVideoAdLoaded(" + unit + ")"));
            assertTrue(p.contains("onRewardedVideoAdOpened(" + unit + ")"));
            // the view report is printed by the backend's thread, so it may fall between the reward and the close
            int rewarded = p.indexOf("onRewarded(" + unit + ", {amount=10, type=coin})");
            // The reward must be printed, and before the close of the same unit.
            assertTrue(rewarded >= 0 && rewarded < p.indexOf("onRewardedVideoAdClosed(" + unit + ")"));
        }
    }

    @Test
    public void unityAdsServesInterstitials() throws Exception {
        start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.getInterstitialAdInstance(activity)");
        run("$2.setInterstitialAdListener(null)");
        run("$2.load(\"IS_UNITYADS\")");
        // Here the load is not awaited; show must still answer true and the loaded callback be in
        // the output.
        assertTrue(run("$2.show()").endsWith("= true"));
        String p = printed();
        assertTrue(p.contains("onInterstitialAdLoaded()"));
        assertTrue(p.contains("onInterstitialAdOpened(IS_UNITYADS)"));
        assertTrue(p.contains("/interstitial/statistics/unit/IS_UNITYADS/network/unityads/view"));
        assertTrue(p.contains("onInterstitialAdClosed(IS_UNITYADS)"));
    }
}
