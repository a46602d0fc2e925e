package com.fendabex.adiscope.adapter.max;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "13.0.1.2";
}
