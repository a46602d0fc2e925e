package com.fendabex.adiscope.adapter.applovin;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "12.3.1.0";
}
