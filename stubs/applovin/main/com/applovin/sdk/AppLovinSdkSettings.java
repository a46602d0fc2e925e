// Stand-in for the AppLovin SDK's settings (its ad servers can't be reached here).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;
    private String userIdentifier;

    public boolean isMuted() { return muted; }

    public void setMuted(boolean muted) { this.muted = muted; }

    public String getUserIdentifier() { return userIdentifier; }

    public void setUserIdentifier(String userIdentifier) { this.userIdentifier = userIdentifier; }
}
