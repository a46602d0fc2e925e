// Stand-in for the Chartboost SDK's ImpressionEvent (the SDK is not served here).
package com.chartboost.sdk.events;

public class ImpressionEvent {
    private final String location;

    public ImpressionEvent(String location) { this.location = location; }

    public String getLocation() { return location; }
}
