package com.fendabex.adiscope.adapter.mobvista;

/**
 * The adapter's build constants; AdapterLoader reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "16.5.91.1";
}
