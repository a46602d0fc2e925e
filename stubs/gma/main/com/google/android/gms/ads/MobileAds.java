// Stand-in for Google Mobile Ads' MobileAds (the SDK is not served here): initialize succeeds on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static final Map<String, AdapterStatus> statusMap = new HashMap<>();
    private static float appVolume = 1f;
    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        statusMap.put(MobileAds.class.getName(), () -> AdapterStatus.State.READY);
        InitializationStatus status = getInitializationStatus();
        if (listener != null) StandIn.post(() -> listener.onInitializationComplete(status));
    }

    public static InitializationStatus getInitializationStatus() {
        Map<String, AdapterStatus> copy = new HashMap<>(statusMap);
        return () -> copy;
    }

    public static void setAppVolume(float volume) { appVolume = volume; }

    public static void setRequestConfiguration(RequestConfiguration configuration) { requestConfiguration = configuration; }

    /**
     * Opens no inspector, unlike the SDK: the listener just gets a null error, posted to the main
     * thread.
     */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        StandIn.post(() -> listener.onAdInspectorClosed(null));
    }
}
