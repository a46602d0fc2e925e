/*
 * Loads a Typeface from an asset path once and reuses it from a static Hashtable. The synchronized
 * block makes the check, load and store one atomic step, so concurrent callers don't load the same
 * asset twice. A failed load is logged, not cached, and returns null, so the next call tries
 * again.
 */
package com.tortara.games.NwAndroidPlugin;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {
    private static final String TAG = "Typefaces";
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface get(Context c, String assetPath) {
        Typeface typeface;
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(c.getAssets(), assetPath));
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + assetPath + "' because " + e.getMessage());
                    return null;
                }
            }
            typeface = cache.get(assetPath);
        }
        return typeface;
    }
}
