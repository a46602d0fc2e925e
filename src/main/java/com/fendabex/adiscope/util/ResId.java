/*
 * Resolves the running app's resources by name at run time instead of through compiled R
 * constants; each public helper fixes the resource type.
 */
package com.fendabex.adiscope.util;

import android.content.Context;

/** Looks up the app's resources by name at run time. */
public class ResId {
    private static int get(Context context, String name, String type) {
        // Searches only the context's own package. getIdentifier returns 0 when no resource has
        // that name and type, so callers must check for 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getAnimationId(Context context, String name) {
        return get(context, name, "anim");
    }
}
