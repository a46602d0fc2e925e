// Stand-in for the platform SDK's PPPermissionManager (the SDK is not rebuilt): checks and asks Android
// for permissions; the ask runs in PPHostActivity, which gets the system's answer.
package com.brareno.base.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.brareno.base.activity.PPHostActivity;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PPPermissionManager {
    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Object getNotificationStatus(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /** The guide screen before the ask is not rebuilt: this asks as requestPermissionsIfDenied does. */
    public static void requestPermissionsWithGuideIfDenied(Activity activity, List<String> required, List<String> optional, PPCallback<String> callback) {
        requestPermissionsIfDenied(activity, required, optional, callback);
    }

    /** Asks for the denied ones; answers the granted and denied lists, or fails when a required one stays denied. */
    public static void requestPermissionsIfDenied(Activity activity, List<String> required, List<String> optional, PPCallback<String> callback) {
        required.removeIf(TextUtils::isEmpty);
        optional.removeIf(TextUtils::isEmpty);
        List<String> denied = denied(activity, required);
        denied.addAll(denied(activity, optional));
        if (denied.isEmpty()) {
            answer(activity, required, optional, callback);
            return;
        }
        PPHostActivity.run(activity, host -> host.askPermissions(denied.toArray(new String[0]), () -> {
            host.finish();
            answer(activity, required, optional, callback);
        }));
    }

    private static List<String> denied(Activity activity, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!hasPermission(activity, p)) denied.add(p);
        }
        return denied;
    }

    private static void answer(Activity activity, List<String> required, List<String> optional, PPCallback<String> callback) {
        List<String> all = new ArrayList<>(required);
        all.addAll(optional);
        List<String> denied = denied(activity, all);
        all.removeAll(denied);
        if (!denied(activity, required).isEmpty()) {
            callback.onFail(new PPException(PPException.PERMISSION_DENIED, "denied " + denied));
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("granted", all);
        result.put("denied", denied);
        callback.onSuccess(PPGsonManager.getInstance().toJson(result));
    }

    /** Opens the app's notification settings; answers whether notifications are on. */
    public static void openNotificationSetting(Activity activity, PPCallback<String> callback) {
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        callback.onSuccess(String.valueOf(getNotificationStatus(activity)));
    }
}
