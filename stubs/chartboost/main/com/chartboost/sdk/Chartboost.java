// Stand-in for the Chartboost SDK's entry class (the SDK is not served here): a start with an app id and signature succeeds on the main thread.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

public class Chartboost {
    private static boolean started;
    private static LoggingLevel loggingLevel = LoggingLevel.NONE;

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId.isEmpty() || appSignature.isEmpty()) {
                callback.onStartCompleted(new StartError(StartError.Code.INVALID_CREDENTIALS));
            } else {
                started = true;
                callback.onStartCompleted(null);
            }
        });
    }

    public static boolean isSdkStarted() { return started; }

    public static void setLoggingLevel(LoggingLevel level) { loggingLevel = level; }
}
