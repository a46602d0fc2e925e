// Stand-in for the platform SDK's PPDeviceUtil (the SDK is not rebuilt): device facts from Android.
package com.brareno.device.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brareno.PPSdk;

import java.util.Locale;

public class PPDeviceUtil {
    public static boolean isAvailableSMS(Activity activity) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).resolveActivity(activity.getPackageManager()) != null;
    }

    /** The device's locale in the language the app was set to (PPSdk.Device().setApplicationLanguage). */
    public static Locale getAppLocale() {
        Locale device = Locale.getDefault();
        String language = PPSdk.isInitialized() ? PPSdk.Device().getApplicationLanguage() : device.getLanguage();
        return language.equals(device.getLanguage()) ? device : new Locale(language, device.getCountry());
    }
}
