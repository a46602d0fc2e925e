// Stand-in for the Chartboost SDK's StartError (the SDK is not served here).
package com.chartboost.sdk.events;

public class StartError {
    private final Code code;

    public StartError(Code code) { this.code = code; }

    public Code getCode() { return code; }

    public enum Code { INVALID_CREDENTIALS }
}
