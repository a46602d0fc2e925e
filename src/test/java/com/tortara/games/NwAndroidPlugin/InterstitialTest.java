/*
 * Drives interstitials through the console as the Unity scripts do: the game and SDK are started,
 * then units are loaded and shown while the checks follow the callbacks, the view statistics
 * posted after close, and the errors for a repeat show and an inactive unit. The mediator's
 * console number is read from the output once and reused for every later line.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Interstitials as the Unity scripts drive them: load, show, the stats post on close; the errors the mediator gives.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends ConsoleCase {
    private String is;

    private void initialize() throws Exception {
        start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        // Waits up to 100 polls of 50 ms for the SDK to report initialized.
        for (int i = 0; i < 100 && !run("com.fendabex.adiscope.core.Adiscope.isInitialized()").endsWith("true"); i++) Thread.sleep(50);
        run("com.fendabex.adiscope.core.Adiscope.getInterstitialAdInstance(activity)");
        is = "$" + printed().replaceAll("(?s).*\\$(\\d+) = mediation\\.interstitial\\.InterstitialMediator.*", "$1");
        run(is + ".setInterstitialAdListener(null)");
    }

    @Test
    public void aLoadedInterstitialShowsItsViewReachesTheBackendAndErrorsFallThrough() throws Exception {
        initialize();
        run(is + ".load(\"IS_ADMOB\")");
        assertTrue(printed().contains("callback InterstitialAdListener.onInterstitialAdLoaded()"));
        assertTrue(run(is + ".isLoaded(\"IS_ADMOB\")").endsWith("true"));
        run(is + ".show()");
        // Cutting the output at the open callback makes the next check require the close to come
        // after it.
        String shown = printed().substring(printed().indexOf("onInterstitialAdOpened(IS_ADMOB)"));
        assertTrue(shown.contains("onInterstitialAdClosed(IS_ADMOB)"));
        // The statistics post is printed later, so the looper clock is run until it appears.
        awaitPrinted("/interstitial/statistics/unit/IS_ADMOB/network/admob/view ");
        assertTrue(printed().contains("backend POST /interstitial/statistics/unit/IS_ADMOB/network/admob/view "));

        // A second show without a new load fails.
        run(is + ".show()");
        assertTrue(printed().contains("onInterstitialAdFailedToShow("));
        run(is + ".load(\"IS_INACTIVE\")");
        // An inactive unit fails to load with error code 3.
        assertTrue(printed().contains("onInterstitialAdFailedToLoad(AdiscopeError{code=3"));
        // The waterfall unit is served by the admob network, as its statistics path shows.
        run(is + ".load(\"IS_WATERFALL\")");
        run(is + ".show()");
        assertTrue(printed().contains("onInterstitialAdClosed(IS_WATERFALL)"));
        awaitPrinted("/interstitial/statistics/unit/IS_WATERFALL/network/admob/view ");
        assertTrue(printed().contains("backend POST /interstitial/statistics/unit/IS_WATERFALL/network/admob/view "));
    }
}
