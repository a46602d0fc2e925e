// Stand-in for the Chartboost SDK's ShowEvent (the SDK is not served here).
package com.chartboost.sdk.events;

public class ShowEvent {
    private final String location;

    public ShowEvent(String location) { this.location = location; }

    public String getLocation() { return location; }
}
