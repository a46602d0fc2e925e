// Stand-in for the platform SDK's PPCallbackManager (the SDK is not rebuilt): routes activity results to
// the SDK's flows. A flow that asks another app for a result waits on its request code; the host activity's
// onActivityResult hands the answer here, and the waiting flow takes it.
package com.brareno.base.manager;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PPCallbackManager {
    public interface OnResult {
        void onResult(int resultCode, Intent data);
    }

    private static final Map<Integer, OnResult> WAITING = new HashMap<>();

    public static void waitFor(int requestCode, OnResult onResult) {
        WAITING.put(requestCode, onResult);
    }

    public static Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        OnResult waiting = WAITING.remove(requestCode);
        if (waiting == null) return Boolean.FALSE;
        waiting.onResult(resultCode, data);
        return Boolean.TRUE;
    }
}
