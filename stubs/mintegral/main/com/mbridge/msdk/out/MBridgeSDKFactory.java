// Stand-in for Mintegral's MBridgeSDKFactory (the SDK is not served here): one SDK whose init with an app id and key succeeds on the main thread.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDKFactory {
    private static final MBridgeSDK sdk = new MBridgeSDK() {
        private PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;

        public PLUGIN_LOAD_STATUS getStatus() { return status; }

        public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Only a null app id or key fails here; any other values succeed at once, without
                // the network setup the real SDK performs.
                if (configuration.get("appId") == null || configuration.get("appKey") == null) {
                    listener.onInitFail("app id or key is missing");
                } else {
                    status = PLUGIN_LOAD_STATUS.COMPLETED;
                    listener.onInitSuccess();
                }
            });
        }
    };

    public static MBridgeSDK getMBridgeSDK() { return sdk; }
}
