/*
 * Static helpers used across the SDK. They cover the SDK and Unity plug-in versions, a shared
 * Nson, a private preferences file for strings and longs, opening URLs, a foreground check, email
 * and integer parsing, and the device model with its installer. The only state they keep is the
 * shared Nson and that preferences file.
 */
package com.fendabex.adiscope.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.List;

public class Utils {
    private static final String SDK_VERSION = "1.0.0";
    private static final String PREFS = "adiscope_prefs";
    /**
     * One instance for every caller of getNson, including NRest's request and response conversion.
     */
    private static final Nson nson = new Nson();

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The Unity plug-in's version, from the manifest meta-data adiscope_unity_sdk_version ("" if none). */
    public static String getUnitySdkVersion(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or key gives null here, which becomes an empty string, as
            // does an unknown package below.
            String version = meta == null ? null : meta.getString("adiscope_unity_sdk_version");
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Nson getNson() {
        return nson;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Every load and save helper uses this one private file, so all keys share a single namespace.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String loadString(Context context, String key) {
        // A missing key reads as an empty string, the same as a stored empty string.
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes on the calling thread before returning. saveStringAsync uses apply
        // instead, which returns at once and writes later.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void saveStringAsync(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long loadLong(Context context, String key) {
        // A missing key reads as 0, the same as a stored 0.
        return prefs(context).getLong(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    /** Opens the URL in the app that handles it; false when none does. */
    public static boolean openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no task to join.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // startActivity throws when no app handles the intent, and that becomes false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isApplicationInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only a foreground process named exactly like the package counts, so a process of the
            // app under another name does not.
            if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && p.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean emailValidate(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** 0 when the text is no integer. */
    public static int convertStringToInt(String text) {
        try {
            // Trimming lets " 42 " give 42. A null text, "4.2", or a value beyond int range throws
            // and gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static UserAgent getUserAgent(Context context) {
        String installer = null;
        try {
            // A null installer, or any error in the lookup, leaves installerName null in the
            // result.
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception ignored) {
        }
        return new UserAgent(Build.MODEL, installer);
    }

    /** The device model and the store that installed the app. */
    public static class UserAgent {
        private final String model;
        private final String installerName;

        UserAgent(String model, String installerName) {
            this.model = model;
            this.installerName = installerName;
        }

        public String getModel() {
            return model;
        }

        public String getInstallerName() {
            return installerName;
        }
    }
}
