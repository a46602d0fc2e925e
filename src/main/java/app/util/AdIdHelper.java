/*
 * Reads the Google advertising ID through reflection, so the Play services ads library need not be
 * present. It offers a synchronous fetch, a threaded fetch that posts to a Handler, and a format
 * check.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;

public class AdIdHelper {

    public static String getAdId(Context context) {
        return fetchAdId(context);
    }

    public static String fetchAdId(Context c) {
        try {
            // Any failure, including a missing class, lands in the Throwable catch.
            Class<?> adClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfo = adClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            Object info = getAdvertisingIdInfo.invoke(null, c);
            Method getId = info.getClass().getDeclaredMethod("getId");
            Object id = getId.invoke(info);

            // A null ID becomes an empty string, which isValidAdId rejects for its length.
            return id == null ? "" : (String) id;
        } catch (Throwable e) {
            DebugLog.logWarnCaller("Exception occurred while getting ADID(Google Advertising Id) in adiscope core module."
                    + " You should add Google Play Service Ads to get Google ADID."
                    + " exception : " + e);
            // Fixed placeholder returned on any failure; isValidAdId rejects it.
            return "00000000-0000-0000-0000-000000000000";
        }
    }

    public static void fetchAdIdAsync(final Context context, final Handler handler) {
        // The lookup runs on a new thread, and the result arrives as msg.obj on the handler's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adId = fetchAdId(context);
                Message msg = Message.obtain();
                msg.obj = adId;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static boolean isValidAdId(String adId) {
        return adId != null
                && !adId.startsWith("00000000")
                && adId.length() == 36;
    }
}
