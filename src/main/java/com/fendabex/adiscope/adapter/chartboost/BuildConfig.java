package com.fendabex.adiscope.adapter.chartboost;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "9.8.2.0";
}
