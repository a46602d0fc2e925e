// Stand-in for the Chartboost SDK's ClickError (the SDK is not served here).
package com.chartboost.sdk.events;

public class ClickError {
}
