package com.fendabex.adiscope.adapter.unityads;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "4.6.1.0";
}
