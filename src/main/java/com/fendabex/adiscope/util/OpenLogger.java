package com.fendabex.adiscope.util;

import android.util.Log;

/** Logs of the network adapters, written whatever the SDK's log mode. */
public class OpenLogger {
    private static final String TAG = "AdiscopeSdk";

    public static void logw(String msg) {
        Log.w(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
