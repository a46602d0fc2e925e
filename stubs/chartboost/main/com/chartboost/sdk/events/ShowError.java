// Stand-in for the Chartboost SDK's ShowError (the SDK is not served here).
package com.chartboost.sdk.events;

public class ShowError {
    private final Code code;

    public ShowError(Code code) { this.code = code; }

    public Code getCode() { return code; }

    public enum Code {
        SESSION_NOT_STARTED(7), NO_CACHED_AD(9), INVALID_LOCATION(11);

        private final int errorCode;

        Code(int errorCode) { this.errorCode = errorCode; }

        public int getErrorCode() { return errorCode; }
    }
}
