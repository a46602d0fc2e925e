// Stand-in for Kakao SDK v1's com.kakao.util.helper.Utility (the SDK is not rebuilt): reads app meta-data.
package com.kakao.util.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utility {
    public static String getMetadata(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
