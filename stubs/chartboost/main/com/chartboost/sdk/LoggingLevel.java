// Stand-in for the Chartboost SDK's LoggingLevel (the SDK is not served here).
package com.chartboost.sdk;

public enum LoggingLevel { NONE, ALL }
