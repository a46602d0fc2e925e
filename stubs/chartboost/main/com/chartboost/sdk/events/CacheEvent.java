// Stand-in for the Chartboost SDK's CacheEvent (the SDK is not served here).
package com.chartboost.sdk.events;

public class CacheEvent {
    private final String location;

    public CacheEvent(String location) { this.location = location; }

    public String getLocation() { return location; }
}
