/*
 * Runs interstitial adapters, loaded by network name, through initialize, load, a loaded check and
 * show. Each listener callback is written into a shared event list as a short tag. The per-network
 * test checks only the tail of that list, because an init tag may come first; the other two tests
 * strip init tags and compare whole strings.
 */
package com.fendabex.adiscope.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.AdapterLoader;

/** The interstitial adapters by network name on their stand-ins; an instance is stored and looked up by its placement id. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    /**
     * Cleared at the start of each run; the recorder below appends to it, and run joins it with
     * commas.
     */
    private final List<String> events = new ArrayList<>();

    private String run(String network, String appId, String instance) throws Exception {
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The class is found by its network name, and the cast expects it to implement the
        // interstitial contract.
        MediationInterstitialAdAdapter adapter = (MediationInterstitialAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), network);
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        // The appId may be null, as two of the runs below pass it.
        adapter.initializeInterstitial(activity, recorder, bundle);
        InterstitialInfo.InstanceMeta meta = Utils.getNson().fromJson(instance, InterstitialInfo.InstanceMeta.class);
        adapter.loadInterstitial(meta);
        // Idling the main looper lets callbacks posted to it run before the loaded check.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the loaded state once the load has settled, which adds isLoaded=true or
        // isLoaded=false to the list.
        events.add("isLoaded=" + adapter.isLoadedInterstitial(meta));
        // Show is called even after a failed load, so that path's showFailed tag is recorded too.
        adapter.showInterstitial("IS_UNIT", meta);
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", events);
    }

    @Test
    public void eachInterstitialAdapterLoadsReportsLoadedAndShows() throws Exception {
        // endsWith ignores any init tag ahead of the load's tags.
        assertTrue(run("admob", null, "{\"network\":\"admob\",\"placementId\":\"ca-app-pub-1/is\"}").endsWith("loaded,isLoaded=true,opened,closed"));
        assertTrue(run("admanager", null, "{\"network\":\"admanager\",\"placementId\":\"/1001/is\"}").endsWith("loaded,isLoaded=true,opened,closed"));
        assertTrue(run("pangle", "pangle-app", "{\"network\":\"pangle\",\"placementId\":\"pangle-is\"}").endsWith("loaded,isLoaded=true,opened,closed"));
        assertTrue(run("vungle", "vungle-app", "{\"network\":\"vungle\",\"placementId\":\"vungle-is\"}").endsWith("loaded,isLoaded=true,opened,closed"));
        assertTrue(run("max", "max-key", "{\"network\":\"max\",\"placementId\":\"max-is\",\"bidding\":true}").endsWith("loaded,isLoaded=true,opened,closed"));
        assertTrue(run("unityads", "game-1", "{\"network\":\"unityads\",\"placementId\":\"Interstitial_Android\"}").endsWith("loaded,isLoaded=true,opened,closed"));
    }

    @Test
    public void anEmptyPlacementFailsTheLoad() throws Exception {
        // An empty placement id fails the load with code 3, leaves the ad unloaded and makes the
        // show fail with code 0.
        assertEquals("failed:3,isLoaded=false,showFailed:0", run("admob", null, "{\"network\":\"admob\",\"placementId\":\"\"}").replace("init,", ""));
    }

    @Test
    public void twoMaxPlacementsLoadingTogetherBothReportLoaded() throws Exception {
        events.clear();
        MediationInterstitialAdAdapter adapter = (MediationInterstitialAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), "max");
        Bundle bundle = new Bundle();
        bundle.putString("appId", "max-key");
        adapter.initializeInterstitial(Robolectric.buildActivity(Activity.class).setup().get(), recorder, bundle);
        // Both loads are issued before the looper idles, so neither waits for the other's result;
        // two loaded tags mean neither load's report was lost.
        adapter.loadInterstitial(Utils.getNson().fromJson("{\"network\":\"max\",\"placementId\":\"max-a\",\"bidding\":true}", InterstitialInfo.InstanceMeta.class));
        adapter.loadInterstitial(Utils.getNson().fromJson("{\"network\":\"max\",\"placementId\":\"max-b\",\"bidding\":true}", InterstitialInfo.InstanceMeta.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded,loaded", String.join(",", events).replace("init,", ""));
    }

    /**
     * Only the meta-based load, failure, open, close and init callbacks record a tag; the Bundle
     * overloads and clicks are ignored.
     */
    private final MediationInterstitialAdListener recorder = new MediationInterstitialAdListener() {
        public void onAdLoaded(InterstitialInfo.InstanceMeta meta) { events.add("loaded"); }

        public void onAdLoaded(Bundle bundle) {}

        public void onAdFailedToLoad(InterstitialInfo.InstanceMeta meta, AdiscopeError error, Bundle props) { events.add("failed:" + error.getCode()); }

        public void onAdOpened(InterstitialInfo.InstanceMeta meta) { events.add("opened"); }

        public void onAdClosed(InterstitialInfo.InstanceMeta meta) { events.add("closed"); }

        public void onAdClick(InterstitialInfo.InstanceMeta meta) {}

        public void onAdFailedToShow(InterstitialInfo.InstanceMeta meta, AdiscopeError error, Bundle props) { events.add("showFailed:" + error.getCode()); }

        public void onInitializationSucceeded(MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta meta) { events.add("init"); }

        public void onInitializationSucceeded(Bundle bundle) {}

        public void onInitializationFailed(MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta meta) { events.add("initFailed"); }
    };
}
