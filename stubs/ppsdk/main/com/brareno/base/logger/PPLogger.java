// Stand-in for the platform SDK's PPLogger (the SDK is not rebuilt): writes to android.util.Log.
package com.brareno.base.logger;

import android.util.Log;

public class PPLogger {
    private final String tag;

    PPLogger(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void i(String message) {
        Log.i(tag, message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }
}
