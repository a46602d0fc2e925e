/*
 * Static helper layer for the Unity plugin. initHandler stores a Context and creates a Handler,
 * which NativeUtil_GetMyPhoneNymber and NativeUtil_checkMemory then use, so initHandler must run
 * first or those calls throw NullPointerException. The class also keeps a PP UI flag and checks a
 * list of su-related paths for existence. NwCallback objects wait in a static Integer-keyed map
 * until a getCallback overload takes them out.
 */
package com.tortara.games.NwAndroidPlugin;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.HashMap;

public class NativeUtil {
    private static final String ADFRESCA_KEY_GOOGLE = "YOUR_ADFRESCA_GOOGLE_KEY";
    private static final String ADFRESCA_KEY_TSTORE = "YOUR_ADFRESCA_TSTORE_KEY";
    static final int CHECK_MEMORY = 1;
    static final String DBG_TAG = "@@NativeUtil";
    private static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
    private static final int MegaBytes = 1048576;
    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
    public static final String ROOTING_PATH_5 = "/system/bin/.ext/.su";
    public static final String ROOTING_PATH_6 = "/system/xbin/sub/su";
    private static boolean isPPUI = false;
    private static Handler mUtilHandler = null;
    /**
     * Holds at most one callback per key; setCallback replaces the entry, and both getCallback
     * overloads remove the entry they return.
     */
    private static HashMap<Integer, NwCallback> mMapCb = new HashMap<>();
    static Context s_context = null;
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
    /**
     * The six fixed paths, then the same six again under the external-storage root, e.g. ROOT_PATH
     * + "/system/bin/su"; the array is public and non-final, so callers can change what
     * chekcRooting checks.
     */
    public static String[] RootFilesPath = {"/system/bin/su", "/system/xbin/su", "/system/app/SuperUser.apk", "/data/data/com.noshufou.android.su", "/system/bin/.ext/.su", "/system/xbin/sub/su", ROOT_PATH + "/system/bin/su", ROOT_PATH + "/system/xbin/su", ROOT_PATH + "/system/app/SuperUser.apk", ROOT_PATH + "/data/data/com.noshufou.android.su", ROOT_PATH + "/system/bin/.ext/.su", ROOT_PATH + "/system/xbin/sub/su"};
    public static Integer WEBVIEW_IAP = 1000;

    public static void NativeUtil_AdbrixBuy(String sUid) {
    }

    public static void NativeUtil_AdbrixFirstTimeExperience(String sMsg) {
    }

    public static void NativeUtil_AdbrixOnStop() {
    }

    public static void NativeUtil_AdfrescaInit(int nZone) {
    }

    public static void NativeUtil_AdfrescaLoad(int nLevel) {
    }

    public static void NativeUtil_AdfrescaOnStart() {
    }

    public static void NativeUtil_AdfrescaSetCustomParameter(int nKey, long nValue) {
    }

    public static void NativeUtil_AdfrescaSetCustomParameterBool(int nKey, boolean bValue) {
    }

    public static void NativeUtil_AdfrescaShow() {
    }

    public static void NativeUtil_FlurryOnStart() {
    }

    public static void NativeUtil_FlurryOnStop() {
    }

    public static boolean NativeUtil_isPP() {
        return isPPUI;
    }

    public static void NativeUtil_setPP(boolean bPPUI) {
        isPPUI = bPPUI;
    }

    /**
     * Strips every '-' and turns every "+82" into "0", so "+82-10-1234-5678" becomes
     * "+821012345678" and then "01012345678". A null or empty line number yields "0". Requires
     * initHandler to have set s_context.
     */
    public static String NativeUtil_GetMyPhoneNymber() {
        String mPhoneNumber = ((TelephonyManager) s_context.getSystemService("phone")).getLine1Number();
        if (mPhoneNumber != null) {
            mPhoneNumber = mPhoneNumber.replace("-", "");
            mPhoneNumber = mPhoneNumber.replace("+82", "0");
        } else {
            mPhoneNumber = "0";
        }
        if (mPhoneNumber.length() != 0) {
            return mPhoneNumber;
        }
        return "0";
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a Looper
     * thread; later posts from NativeUtil_checkMemory run there.
     */
    static protected void initHandler(Context ctx) {
        s_context = ctx;
        mUtilHandler = new Handler();
    }

    public static void NativeUtil_checkMemory() {
        mUtilHandler.post(

                new Runnable() {
                    public void run() {
                        // Reads the heap figures; the results are not used.
                        Runtime.getRuntime().freeMemory();
                        Runtime.getRuntime().totalMemory();
                        Runtime.getRuntime().maxMemory();
                        Runtime.getRuntime().totalMemory();
                        Runtime.getRuntime().freeMemory();
                    }
                });
    }


    /**
     * Returns true at the first path that exists as a file or directory and stops there; an empty
     * array returns false.
     */
    private static boolean checkRootingFiles(String[] filePath) {
        boolean isExist = false;
        File f = null;
        int arrLen = filePath.length;
        for (int i = 0; i < arrLen; i++) {
            f = new File(filePath[i]);
            if (f.exists() && (f.isFile() || f.isDirectory())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public static boolean chekcRooting() {
        return checkRootingFiles(RootFilesPath);
    }

    public static void setCallback(Integer nKey, NwCallback cb) {
        if (mMapCb.containsKey(nKey)) {
            mMapCb.remove(nKey);
        }
        mMapCb.put(nKey, cb);
    }

    /**
     * Hands out and removes the callback only when its stored cbKey equals cbKey; on a mismatch
     * the entry stays and null is returned. A null cbKey, or a null callback stored under the key,
     * throws NullPointerException.
     */
    public static NwCallback getCallback(Integer key, String cbKey) {
        NwCallback cb = null;
        if (mMapCb.containsKey(key)) {
            cb = mMapCb.get(key);
            if (cbKey.equals(cb.getCbKey())) {
                mMapCb.remove(key);
                return cb;
            }
        }

        return null;
    }

    /**
     * One-shot retrieval: the entry is removed whatever its cbKey, and an absent key returns null.
     */
    public static NwCallback getCallback(Integer key) {
        NwCallback cb = null;
        if (mMapCb.containsKey(key)) {
            cb = mMapCb.get(key);
            mMapCb.remove(key);
        }

        return cb;
    }

    public static void removeCallback(Integer key) {
        if (mMapCb.containsKey(key)) {
            mMapCb.remove(key);
        }
    }
}
