/*
 * Device helpers: a stable device token derived from ANDROID_ID and kept in memory and in
 * preferences, launching or detecting another app by its launch intent, and a screen width
 * measured once and cached.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.fendabex.adiscope.util.Utils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtil {
    private static String deviceToken;
    private static int screenWidth = -1;

    public static String getDeviceToken(Context context) {
        // Looks in memory, then in the saved preference, then generates a token and saves it, so
        // the same token comes back across launches.
        if (TextUtils.isEmpty(deviceToken)) {
            // pref 에서 불러오고 없으면 생성한다.
            deviceToken = Utils.loadString(context, "SHARED_DEVICE_TOKEN");
            if (TextUtils.isEmpty(deviceToken) == true) {
                deviceToken = generateDeviceToken(context);
                Utils.saveString(context, "SHARED_DEVICE_TOKEN", deviceToken);
            }
        }
        DebugLog.logDebugTag("DeviceUtil", "device token: " + deviceToken);
        return deviceToken;
    }

    private static String generateDeviceToken(Context context) {
        final String rawId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives a name-based MD5 (version 3) UUID, so the same ANDROID_ID always
        // gives the same token. With no ANDROID_ID a random UUID is used, and it stays fixed only
        // because it is saved.
        return nameToUuid(rawId);
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            PackageManager mgr = context.getPackageManager();
            // Returns null when the package is not installed or has no launch activity; the next
            // call then throws and the method returns false.
            Intent targetIntent = mgr.getLaunchIntentForPackage(packageName);
            targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets a context that is not an Activity start the activity; setFlags
            // replaces any flags already on the intent.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(targetIntent);

            return true;

        } catch (Exception e) {
            DebugLog.logErrorCaller("launchApp fail : " + e);
            return false;
        }
    }

    private static String nameToUuid(String name) {
        UUID uuid = null;
        if (name != null)
            uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        else
            uuid = UUID.randomUUID();
        return uuid != null ? uuid.toString() : null;
    }

    public static int getScreenWidth(Activity activity) {
        // Measured on the first call only; later calls return that width even after the
        // orientation or the display changes.
        if(screenWidth < 0) {
            // Display.getSize exists from API 13; older versions use getWidth.
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                screenWidth = size.x;
            } else {
                screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            }
        }
        return screenWidth;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager mgr = context.getPackageManager();
        boolean ret = false;
        try {
            // An app counts as installed only if it has a launch intent, so an installed package
            // with no launcher activity reports false.
            Intent intent = mgr.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
