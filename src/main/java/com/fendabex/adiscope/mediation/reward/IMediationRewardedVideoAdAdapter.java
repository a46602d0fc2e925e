package com.fendabex.adiscope.mediation.reward;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.UnitInfo;

/**
 * A network adapter for rewarded video. AbsMediationRewardedVideoAdAdapter implements the
 * mediation side; each adapter gives the network side.
 */
public interface IMediationRewardedVideoAdAdapter {
    String getName();

    String getVersionName();

    String getPlacementIdKey();

    default String[] getRequiredPermissions() { return new String[0]; }

    boolean isSDKInitialized();

    void sdkInitialize(UnitInfo.NetworkMeta networkMeta);

    /** The automatic init at start-up; an adapter without it is initialized by its first load. */
    default void sdkInitialize(MediaInfo.NetworkMeta networkMeta) {}

    boolean isLoaded(UnitInfo.NetworkMeta networkMeta);

    void initialize(Activity activity, String userId, IMediationRewardedVideoAdListener listener, Bundle serverParameters);

    boolean isAdapterInitialized();

    void networkSdkInitialize(MediaInfo.NetworkMeta networkMeta);

    void loadAd(UnitInfo.NetworkMeta networkMeta);

    void loadAdCancel(UnitInfo.NetworkMeta networkMeta);

    void showVideo(String unitId, UnitInfo.NetworkMeta networkMeta);

    void setAdiscopeTraceId(String adiscopeTraceId);

    void setInitListener(UnitInfo.NetworkMeta networkMeta);

    boolean isPreloading();

    void setPreloading(boolean preloading);

    void onResume();

    void onPause();

    void onDestroy();
}
