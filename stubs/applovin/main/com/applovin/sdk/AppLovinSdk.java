// Stand-in for the AppLovin SDK's entry class (its ad servers can't be reached here): initialize succeeds on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public boolean isInitialized() { return initialized; }

    public AppLovinSdkSettings getSettings() { return settings; }

    /**
     * Ignores the configuration, unlike AppLovin MAX, which takes its SDK key from it.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    /**
     * Does nothing in this stub, unlike AppLovin MAX, which opens its mediation debugger screen.
     */
    public void showMediationDebugger() {}

    /** The legacy entry: initializes the instance of this context. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context).initialize(null, listener);
    }

    public boolean isEnabled() { return initialized; }

    public void setUserIdentifier(String userIdentifier) { settings.setUserIdentifier(userIdentifier); }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
