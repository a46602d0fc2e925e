/*
 * Runs rewarded video adapters, loaded by network name, through initialize, load and show, and
 * records each listener callback as a short tag such as rewarded:type:amount. run turns the init
 * JSON into string extras and builds the network meta from the network name and the placement
 * JSON. It shows the ad only after a loaded tag. The last test drives the AppLovin event forwarder
 * directly to check that a reward is paid only for the ad whose validation succeeded.
 */
package com.fendabex.adiscope.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.adapter.applovin.AppLovinMediationEventForwarder;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.MediationEventForwardInterface;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AdapterLoader;

/** Each adapter, loaded by its network name, through the mediation's rewarded video contract on its network's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdaptersTest {
    private final List<String> events = new ArrayList<>();

    private String run(String network, String initParams, String placementParams) throws Exception {
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsMediationRewardedVideoAdAdapter<?, ?> adapter = (AbsMediationRewardedVideoAdAdapter<?, ?>) AdapterLoader.loadAdapter(getClass().getClassLoader(), network);
        Bundle init = new Bundle();
        JSONObject p = new JSONObject(initParams);
        // Each init JSON field becomes a string extra through getString; networkTimeout alone is
        // added as an int.
        for (java.util.Iterator<String> k = p.keys(); k.hasNext(); ) {
            String key = k.next();
            init.putString(key, p.getString(key));
        }
        init.putInt("networkTimeout", 5000);
        adapter.initialize(activity, "user", recorder, init);
        // For network pangle and placement {"placement_id":"p"}, this builds
        // {"networkName":"pangle","serverParameters":{"placement_id":"p"}}.
        UnitInfo.NetworkMeta meta = Utils.getNson().fromJson("{\"networkName\":\"" + network + "\",\"serverParameters\":" + placementParams + "}", UnitInfo.NetworkMeta.class);
        adapter.loadAd(meta);
        // Idling runs the main-looper callbacks, so a loaded or failed tag is in the list before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Show is skipped after a failed load, so a failed run ends with its failure tag.
        if (events.contains("loaded")) {
            adapter.showVideo("RV_UNIT", meta);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return String.join(",", events);
    }

    @Test
    public void theFiveMappedAdaptersLoadAndShowRewardedVideo() throws Exception {
        // contains is used because init tags come first; the reward tag carries the reward's type
        // and amount.
        assertTrue(run("admob", "{}", "{\"unit_id\":\"ca-app-pub-1/rv\"}").contains("loaded,opened,rewarded:Reward:1,closed"));
        assertTrue(run("admobdf", "{}", "{\"unit_id\":\"ca-app-pub-1/df\",\"priceFloor\":\"1.5\"}").contains("loaded,opened,rewarded:Reward:1,closed"));
        assertTrue(run("max", "{\"app_id\":\"key\",\"amazonAppId\":\"aps\",\"amazonSlotId\":\"slot\"}", "{\"placement_id\":\"max-1\"}").contains("loaded,opened,rewarded:Reward:1,closed"));
        assertTrue(run("pangle", "{\"app_id\":\"pangle\"}", "{\"placement_id\":\"pangle-1\"}").contains("loaded,opened,rewarded:Reward:1,closed"));
        // Two networks report an empty reward type, which gives rewarded::1.
        assertTrue(run("chartboost", "{\"app_id\":\"cb\",\"app_signature\":\"sig\"}", "{\"location\":\"cb-1\"}").contains("loaded,opened,rewarded::1,closed"));
        assertTrue(run("vungle", "{\"app_id\":\"vungle\"}", "{\"placement_id\":\"vungle-1\"}").contains("loaded,opened,rewarded::1,closed"));
    }

    @Test
    public void anEmptyPlacementFailsTheLoadWithTheServerSettingError() throws Exception {
        // An empty placement_id ends the run with code 3, and with no loaded tag there is no show.
        assertTrue(run("pangle", "{\"app_id\":\"pangle\"}", "{\"placement_id\":\"\"}").endsWith("failed:3"));
        assertTrue(!events.contains("loaded"));
    }

    @Test
    public void anAppLovinAdWhoseValidationFailsPaysNoRewardAfterAVerifiedOne() throws Exception {
        events.clear();
        // The forwarder is built on a fresh activity with no adapter, and only the show listener
        // set below receives its events.
        AppLovinMediationEventForwarder forwarder = new AppLovinMediationEventForwarder(Robolectric.buildActivity(Activity.class).setup().get());
        forwarder.setShowAdapterListener(new MediationEventForwardInterface.onShowListener() {
            public void onAdClick() {}

            public void onAdClosed() { events.add("closed"); }

            public void onAdOpened() {}

            public void onAdShowFailed(AdiscopeError error, Bundle errorMap) {}

            public void onRewarded(RewardItem item) { events.add("rewarded:" + item.getType() + ":" + item.getAmount()); }
        });
        // Two distinct ad objects let the forwarder keep each ad's validation outcome apart.
        AppLovinAd first = new AppLovinAd() {}, second = new AppLovinAd() {};
        Map<String, String> reward = new HashMap<>();
        reward.put("currency", "Reward");
        reward.put("amount", "1");
        // The first ad's reward is verified with currency Reward and amount 1, so its playback end
        // pays rewarded:Reward:1 before its close.
        forwarder.getNetworkRewardListener().userRewardVerified(first, reward);
        forwarder.getNetworkShowListener().videoPlaybackEnded(first, 100, true);
        // The second ad's validation fails, so its playback end yields only a close, and the first
        // ad's reward is not paid again.
        forwarder.getNetworkRewardListener().validationRequestFailed(second, 500);
        forwarder.getNetworkShowListener().videoPlaybackEnded(second, 100, true);
        assertEquals("rewarded:Reward:1,closed,closed", String.join(",", events));
    }

    /**
     * Records init results, loads, failures, opens, closes and rewards; the Bundle and
     * network-init overloads and clicks record nothing.
     */
    private final IMediationRewardedVideoAdListener recorder = new IMediationRewardedVideoAdListener() {
        public void onInitializationFailed(AbsMediationRewardedVideoAdAdapter adapter, AdiscopeError error, UnitInfo.NetworkMeta meta) { events.add("initFailed"); }

        public void onInitializationSucceeded(AbsMediationRewardedVideoAdAdapter adapter, UnitInfo.NetworkMeta meta) { events.add("init"); }

        public void onInitializationSucceeded(Bundle bundle) {}

        public void onInitNetworkInitialized(MediaInfo.NetworkMeta meta) {}

        public void onInitNetworkInitializedFail(AdiscopeError error, Bundle errorMap, MediaInfo.NetworkMeta meta) {}

        public void onAdLoaded(UnitInfo.NetworkMeta meta) { events.add("loaded"); }

        public void onAdLoaded(Bundle bundle) {}

        public void onAdFailedToLoad(UnitInfo.NetworkMeta meta, AdiscopeError error, Bundle errorMap) { events.add("failed:" + error.getCode()); }

        public void onAdOpened(String unitId, UnitInfo.NetworkMeta meta) { events.add("opened"); }

        public void onAdClosed(String unitId, UnitInfo.NetworkMeta meta) { events.add("closed"); }

        public void onClicked(String unitId, UnitInfo.NetworkMeta meta) {}

        public void onRewarded(String unitId, UnitInfo.NetworkMeta meta, RewardItem item) { events.add("rewarded:" + item.getType() + ":" + item.getAmount()); }

        public void onAdFailedToShow(String unitId, UnitInfo.NetworkMeta meta, AdiscopeError error, Bundle errorMap) { events.add("showFailed:" + error.getCode()); }
    };
}
