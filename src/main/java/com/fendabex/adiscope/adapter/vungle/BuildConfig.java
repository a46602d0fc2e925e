package com.fendabex.adiscope.adapter.vungle;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "7.4.2.0";
}
