/*
 * Wraps android.util.Log: info, warn and debug output is written only when isLogEnabled is true,
 * while error and exception output is always written. The caller variants build their tag from the
 * stack frame of the code that called the logging method.
 */
package app.util;

import android.util.Log;

import com.fendabex.adiscope.core.util.DevUtils;

public class DebugLog {
    private static boolean forceLog = false;

    /**
     * Any exception from the check counts as false, and the result is logged at debug level
     * whatever the log setting.
     */
    public static boolean checkDeveloperSetting() {
        boolean isForcedDebug = false;
        try {
            isForcedDebug = DevUtils.isDevLogMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("checkDeveloperSetting", "isForcedDebug: " + isForcedDebug);
        return isForcedDebug;
    }

    public static void logInfo(String tag, String msg) {
        if (isLogEnabled()) Log.i(tag, msg);
    }

    public static void logInfoCaller(String msg) {
        if (isLogEnabled()) Log.i(callerTag("logInfoCaller"), msg);
    }

    public static void logWarnCaller(String msg) {
        if (isLogEnabled()) android.util.Log.w(callerTag("logWarnCaller"), msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static boolean isLogEnabled() {
        // forceLog is declared false, so DevUtils.isDevLogMode decides.
        return isForceLogEnabled() || DevUtils.isDevLogMode();
    }

    public static void logWarn(String tag, String msg) {
        if (isLogEnabled()) {
            Log.w(tag, msg);
        }
    }

    private static boolean isForceLogEnabled() {
        return forceLog;
    }

    public static void logErrorCaller(String msg) {
        Log.e(callerTag("logErrorCaller"), msg);
    }

    public static void logDebugTag(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void logException(String msg, Throwable tr) {
        Log.e(callerTag("logException"), msg, tr);
    }

    public static void logDebug(String msg) {
        if (isLogEnabled()) {
            Log.d(callerTag("logDebug"), msg);
        }
    }

    public static String callerTag(String myMethodName) {
        // Finds the first frame whose method name equals myMethodName and takes the frame after
        // it. For example, frames ending callerTag, logDebug, doInBackground give a tag naming
        // doInBackground.
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        int i = 0;
        for (; i < traces.length; i++) {
            if (traces[i].getMethodName().equals(myMethodName)) {
                // A match in the last frame has no caller after it, so the loop runs on and ends
                // at traces.length.
                if (i < traces.length - 1) {
                    i++;
                    break;
                }
            }
        }
        // logging method not found on the stack
        if (i >= traces.length) {
            return "AdiscopeSdk";
        }

        StackTraceElement caller = traces[i];
        String callerLocation = " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        String callerClass = " " + caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        String callerMethod = "." + caller.getMethodName();

        String tag = "AdiscopeSdk" + callerLocation + callerClass + callerMethod;
        // A longer tag is cut to 77 characters plus three dots, 80 characters in all.
        if(tag.length() > 80) {
            tag = tag.substring(0, 77) + "...";
        }
        return tag;
    }
}
