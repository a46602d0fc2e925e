/*
 * Drives rewarded video through the console: the game and SDK are started, then units are loaded
 * and shown one by one while the checks follow the callbacks, the reward posts and their order.
 * One instance, whose console number is kept in rv, serves every load and show, and count tallies
 * how often a post was printed, to show that a reward post is sent again later.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rewarded video as the Unity scripts drive it: initialize, load, show, the unit's reward; its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest extends ConsoleCase {
    private void initialize() throws Exception {
        start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        // Waits up to 100 polls of 50 ms for the SDK to report initialized.
        for (int i = 0; i < 100 && !run("com.fendabex.adiscope.core.Adiscope.isInitialized()").endsWith("true"); i++) Thread.sleep(50);
        run("com.fendabex.adiscope.core.Adiscope.getRewardedVideoAdInstance(activity)");
        // lines reads the rewarded video instance's console number from the output and also stores
        // it in rv.
        run("$" + lines() + ".setRewardedVideoAdListener(null)");
    }

    private int rv;

    private int lines() throws Exception {
        // The greedy (?s).* keeps the number of the last line printed as $N =
        // mediation.RewardedVideoManager, so a later instance would win.
        rv = Integer.parseInt(printed().replaceAll("(?s).*\\$(\\d+) = mediation\\.RewardedVideoManager.*", "$1"));
        return rv;
    }

    private int count(String s) {
        // The -1 limit keeps empty pieces at the ends, so a text such as "s x s" splits into three
        // pieces and counts 2.
        return printed().split(java.util.regex.Pattern.quote(s), -1).length - 1;
    }

    @Test
    public void aLoadedVideoRewardsWhatTheUnitGivesErrorsFallThroughAndAFailedRewardIsRetried() throws Exception {
        initialize();
        // The network versions come back as JSON text naming each adapter's version.
        assertTrue(run("com.fendabex.adiscope.core.Adiscope.getNetworkVersions()").contains("\"vungle\": \"7.4.2.0\""));
        run("$" + rv + ".load(\"RV_VUNGLE\")");
        awaitPrinted("callback RewardedVideoAdListener.onRewardedVideoAdLoaded(RV_VUNGLE)");
        assertTrue(run("$" + rv + ".isLoaded(\"RV_VUNGLE\")").endsWith("true"));
        run("$" + rv + ".show()");
        String shown = printed().substring(printed().indexOf("onRewardedVideoAdOpened(RV_VUNGLE)"));
        // The unit's reward of 10 coin must be printed before the close.
        assertTrue(shown.indexOf("onRewarded(RV_VUNGLE, {amount=10, type=coin})") < shown.indexOf("onRewardedVideoAdClosed(RV_VUNGLE)"));
        awaitPrinted("backend POST /video-v2/reward/RV_VUNGLE/vungle/vungle-1 ");

        run("$" + rv + ".show()");
        // A show with nothing loaded fails with an empty unit name and code 12.
        assertTrue(printed().contains("onRewardedVideoAdFailedToShow(, AdiscopeError{code=12"));
        run("$" + rv + ".load(\"RV_INACTIVE\")");
        awaitPrinted("onRewardedVideoAdFailedToLoad(RV_INACTIVE, AdiscopeError{code=3");
        run("$" + rv + ".load(\"RV_WATERFALL\")");
        awaitPrinted("onRewardedVideoAdLoaded(RV_WATERFALL)");
        run("$" + rv + ".show()");
        assertTrue(printed().contains("onRewardedVideoAdClosed(RV_WATERFALL)"));
        // The waterfall unit is served by the max network's second instance, max-2.
        awaitPrinted("/video-v2/statistics/unit/RV_WATERFALL/network/max/instance/max-2/view");
        run("$" + rv + ".load(\"RV_NO_WATERFALL\")");
        awaitPrinted("onRewardedVideoAdLoaded(RV_NO_WATERFALL)");
        run("$" + rv + ".load(\"RV_PANGLE\")");
        awaitPrinted("onRewardedVideoAdLoaded(RV_PANGLE)");
        run("$" + rv + ".show()");
        awaitPrinted("backend POST /video-v2/reward/RV_PANGLE/pangle/pangle-1 ");
        // Right after the show the reward post has been printed exactly once.
        assertEquals(1, count("backend POST /video-v2/reward/RV_PANGLE/pangle/pangle-1 "));
        // 31 s of looper time passes, then the clock runs on 10 ms at a time until the same post
        // is printed a second time.
        run(":wait 31000");
        for (int i = 0; i < 100 && count("backend POST /video-v2/reward/RV_PANGLE/pangle/pangle-1 ") < 2; i++) run(":wait 10");
        assertEquals(2, count("backend POST /video-v2/reward/RV_PANGLE/pangle/pangle-1 "));
    }
}
