/*
 * Checks that every listed runtime permission is granted, and treats all permissions as granted
 * below API 23.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    public static boolean hasPermissions(final Context context, final String[] permissions) {
        // Before API 23, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < 23) return true;
        boolean ret = true;
        // Checks every entry without stopping at the first denial; an empty array gives true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) ret = false;
        }
        return ret;
    }
}
