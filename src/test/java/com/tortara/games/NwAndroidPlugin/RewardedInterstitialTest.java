/*
 * Runs rewarded interstitials through the console: preload, show after a countdown, skip, play on
 * in the background, the retry of a failed reward post, and the failures for unknown, unloaded and
 * expired units. Before each test the SDK singletons and the transaction queue are cleared; after
 * it the backend is stopped and the address properties read at construction are put back. Each
 * test calls ready first, which starts the game, waits for initialization and stores the console
 * number of the ad instance in ri.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AdManager;
import app.transaction.TransactionManager;
import backend.BackendStandIn;

import com.fendabex.adiscope.core.Adiscope;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rewardedinterstitial.RewardedInterstitialController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardedInterstitialTest extends ConsoleCase {
    private final String baseUrl = System.getProperty("adiscope.base.url");
    private final String proxyUrl = System.getProperty("adiscope.proxy.url");
    private String ri;

    /** The SDK's singletons outlive a test in Robolectric's sandbox: each test starts them afresh. */
    @Before
    public void freshSdk() throws Exception {
        clear(AdManager.class, null, "instance");
        clear(RewardedInterstitialController.class, null, "instance");
        // The queue is cleared on the current TransactionManager instance; the manager itself is
        // kept.
        clear(TransactionManager.class, TransactionManager.getInstance(), "queue");
    }

    /**
     * The backend's address is a JVM-wide setting that other test classes (in other sandboxes, with
     * their own backend) read too: the test's backend stops and the address is given back.
     */
    @After
    public void leaveSdk() {
        BackendStandIn.stop();
        restore("adiscope.base.url", baseUrl);
        restore("adiscope.proxy.url", proxyUrl);
    }

    private static void restore(String key, String value) {
        // System.setProperty rejects a null value, so a property that was absent before is cleared
        // instead.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    private static void clear(Class<?> cls, Object target, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // A null target is how a static field is set through reflection.
        f.set(target, null);
    }

    /**
     * Starts the game, initializes the SDK and sets a listener on the rewarded interstitial ($N in ri).
     * Initialization is called without a listener, so it starts no rewarded video network setup that
     * could outlast the test.
     */
    private void ready() throws Exception {
        // Initialized directly with the started activity, which the console line below then names
        // as activity.
        Adiscope.initialize(start(null), null);
        // Each settle lets pending main-thread work run; at most 40 rounds are tried before going
        // on.
        for (int i = 0; i < 40 && !Adiscope.isInitialized(); i++) console.settle();
        // The console answers with $N = ..., so the first space-separated token, e.g. $3, names
        // the instance.
        ri = run("com.fendabex.adiscope.core.Adiscope.getRewardedInterstitialAdInstance(activity)").split(" ")[0];
        run(ri + ".setRewardedInterstitialAdListener(null)");
    }

    private String line(String start) {
        for (String l : printed().split("\n")) if (l.contains(start)) return l;
        // An empty string rather than null makes a contains check on a missing line fail as an
        // assertion.
        return "";
    }

    @Test
    public void preloadShowAfterCountdownThenSkip() throws Exception {
        ready();
        run(ri + ".preloadUnit([\"RI_UNIT_1\",\"RI_UNIT_2\"])");
        run(ri + ".show(\"RI_UNIT_1\")");
        // Right after show the countdown reads 5; the 6000 ms wait takes it past zero, so the ad
        // plays, rewards and closes.
        assertTrue(run(":screen").contains("tv_timer_count \"5\""));
        run(":wait 6000");
        assertTrue(line("onRewardedInterstitialAdRewarded(RI_UNIT_1, {").contains("amount=100"));
        assertTrue(printed().contains("onRewardedInterstitialAdClosed(RI_UNIT_1)"));
        // The reward post path carries the unit, the network and the instance, here admob and
        // admob_ri_1.
        assertTrue(printed().contains("backend POST /rewarded-interstitial/reward/RI_UNIT_1/admob/admob_ri_1"));
        run(ri + ".show(\"RI_UNIT_2\")");
        run(":click tv_skip");
        // Skipping during the countdown reports a skip and never opens the ad.
        assertTrue(printed().contains("onRewardedInterstitialAdSkipped(RI_UNIT_2)"));
        assertFalse(printed().contains("onRewardedInterstitialAdOpened(RI_UNIT_2)"));
    }

    @Test
    public void aCountdownEndingWithTheGameInTheBackgroundStillShowsTheAd() throws Exception {
        ready();
        run(ri + ".preloadUnit([\"RI_UNIT_1\"])");
        run(ri + ".show(\"RI_UNIT_1\")");
        // The game is paused, its state saved and stopped before the countdown ends.
        background();
        run(":wait 6000");
        assertTrue(printed().contains("onRewardedInterstitialAdRewarded(RI_UNIT_1, {"));
    }

    @Test
    public void failedRewardPostIsRetriedFromTheQueue() throws Exception {
        ready();
        run(ri + ".preloadUnit([\"RI_UNIT_2\"])");
        // Stopping the backend from the console makes the reward post fail, so it stays in the
        // transaction queue.
        run("backend.BackendStandIn.stop()");
        run(ri + ".show(\"RI_UNIT_2\")");
        run(":wait 6000");
        assertFalse(printed().contains("/reward/RI_UNIT_2"));
        run("backend.BackendStandIn.start()");
        // After the backend is back, 30 s of looper time lets the queue send the post again.
        run(":wait 30000");
        assertTrue(printed().contains("backend POST /rewarded-interstitial/reward/RI_UNIT_2/admob/admob_ri_2"));
    }

    @Test
    public void unknownUnitFailsToShow() throws Exception {
        ready();
        run(ri + ".preloadUnit([\"NO_SUCH_UNIT\"])");
        // Preloading an unknown unit still requests its info from the backend.
        assertTrue(printed().contains("backend GET /rewarded-interstitial/v1/info/unit/NO_SUCH_UNIT/"));
        run(ri + ".show(\"NO_SUCH_UNIT\")");
        // Showing it then fails with code 12.
        assertTrue(line("onRewardedInterstitialAdFailedToShow(NO_SUCH_UNIT,").contains("code=12"));
    }

    @Test
    public void showBeforePreloadFailsAndPreloadsTheUnit() throws Exception {
        ready();
        run(ri + ".show(\"RI_UNIT_1\")");
        // A show before any preload fails with code 12, yet the second show reaches the countdown
        // screen, so the failed show also started the preload.
        assertTrue(line("onRewardedInterstitialAdFailedToShow(RI_UNIT_1,").contains("code=12"));
        run(ri + ".show(\"RI_UNIT_1\")");
        assertTrue(run(":screen").contains("tv_skip"));
    }

    @Test
    public void expiredUnitFailsToShow() throws Exception {
        ready();
        run(ri + ".preloadUnit([\"RI_UNIT_3\"])");
        run(ri + ".show(\"RI_UNIT_3\")");
        // The unit fails with code 1; the comma after the digit keeps a code such as 12 from
        // matching.
        assertTrue(line("onRewardedInterstitialAdFailedToShow(RI_UNIT_3,").contains("code=1,"));
    }
}
