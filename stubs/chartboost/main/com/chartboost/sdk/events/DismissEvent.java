// Stand-in for the Chartboost SDK's DismissEvent (the SDK is not served here).
package com.chartboost.sdk.events;

public class DismissEvent {
    private final String location;

    public DismissEvent(String location) { this.location = location; }

    public String getLocation() { return location; }
}
