/*
 * Loads and shows Audience Network rewarded video ads for the mediation layer, keeping one
 * RewardedVideoAd per placement id in mRewardVideoMap. sdkInitialize starts the SDK with the
 * forwarder's init listener. loadPlacement reads the placement id, bidding flag and bid payload
 * from the unit's server parameters, then builds, stores and loads the ad with the forwarder's
 * load listener attached. isLoaded and showPlacement work on the stored ads, so they depend on an
 * earlier loadPlacement for the same placement id, and onDestroy destroys every stored ad and
 * empties the map.
 */
package com.fendabex.adiscope.adapter.fan;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.util.OpenLogger;

import java.util.Map;

public class FanAdapter extends AbsMediationRewardedVideoAdAdapter<FanMediationEventForwarder, RewardedVideoAd> {

    private static final String PLACEMENT_ID = "placement_id";
    private static final String NETWORK_TYPE = "networkType";
    private static final String BID_PAYLOAD = "bid_payload";

    /**
     * Empty array; getRequiredPermissions returns this same instance on every call.
     */
    private final String[] dangerousPermissions = new String[0];

    @Override
    protected FanMediationEventForwarder getMediationEventForwarder() {
        return new FanMediationEventForwarder(mActivity);
    }

    /**
     * Static, so a bidder token can be fetched from any Context without an adapter instance.
     */
    public static String getBidderToken(Context context) {

        return BidderTokenProvider.getBidderToken(context);
    }

    @Override
    public String getVersionName() {
        return "6.13.7.1";
    }

    @Override
    public void sdkInitialize(UnitInfo.NetworkMeta unit) {

        // The outcome arrives through the forwarder's init listener, not as a return value.
        AudienceNetworkAds
                .buildInitSettings(mActivity)
                .withInitListener(mForwarder.getNetworkInitListener())
                .initialize();

    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta unit) {

        String placementId = unit.getServerParameters().get(getPlacementIdKey());

        // Only a value equal to "true", ignoring case, turns bidding on; a missing key gives null,
        // which parses as false.
        boolean isBidding = Boolean.parseBoolean(unit.getServerParameters().get(NETWORK_TYPE));

        String bidderToken = unit.getServerParameters().get(BID_PAYLOAD);

        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(mActivity, placementId);

        RewardedVideoAd.RewardedVideoLoadAdConfig config;

        if (isBidding) {
            // The bidding path attaches the bid payload; the other branch builds the same config
            // without one.
            config = rewardedVideoAd
                    .buildLoadAdConfig()
                    .withAdListener(mForwarder.getNetworkLoadListener())
                    .withBid(bidderToken)
                    .build();

        } else {

            config = rewardedVideoAd
                    .buildLoadAdConfig()
                    .withAdListener(mForwarder.getNetworkLoadListener())
                    .build();
        }

        // Replacing the entry and destroying any earlier ad for the same placement id keeps one
        // live ad per placement. Storing it before loadAd lets isLoaded find it, and isLoaded
        // returns false until the SDK reports it loaded.
        RewardedVideoAd previousAd = mRewardVideoMap.put(placementId, rewardedVideoAd);
        if (previousAd != null) {
            previousAd.destroy();
        }
        rewardedVideoAd.loadAd(config);

    }

    @Override
    protected void showPlacement(RewardedVideoAd rewardedVideoAd, String unitId, UnitInfo.NetworkMeta unit) {

        rewardedVideoAd.show();

    }

    @Override
    public boolean isSDKInitialized() {

        return AudienceNetworkAds.isInitialized(mActivity);
    }

    @Override
    public String getName() {

        return "fan";
    }

    @Override
    public String getPlacementIdKey() {

        return PLACEMENT_ID;
    }

    @Override
    public String[] getRequiredPermissions() {

        return dangerousPermissions;
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta unit) {

        String placementId = unit.getServerParameters().get(getPlacementIdKey());

        RewardedVideoAd rewardedVideoAd = mRewardVideoMap.get(placementId);

        // An ad that loaded but was later invalidated by the SDK counts as not loaded, as does a
        // placement with no stored ad.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

        OpenLogger.logw("FanAdapter.onDestory");

        destroyLoadEventWaiter();

        // Each non-null ad is destroyed before the map is cleared, so later isLoaded calls return
        // false for every placement.
        for (Map.Entry<String, RewardedVideoAd> entry : mRewardVideoMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().destroy();
            }
        }

        mRewardVideoMap.clear();
    }
}
