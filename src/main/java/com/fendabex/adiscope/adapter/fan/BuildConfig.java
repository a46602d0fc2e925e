package com.fendabex.adiscope.adapter.fan;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "6.13.7.1";
}
