package com.fendabex.adiscope.adapter.admob;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "23.5.0.0";
}
