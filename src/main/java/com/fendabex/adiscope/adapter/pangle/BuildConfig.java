package com.fendabex.adiscope.adapter.pangle;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "6.3.0.4.0";
}
