// Stand-in for Mintegral's MBridgeSDK (the SDK is not served here).
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public interface MBridgeSDK {
    PLUGIN_LOAD_STATUS getStatus();

    Map<String, String> getMBConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener);

    enum PLUGIN_LOAD_STATUS { INITIAL, COMPLETED }
}
