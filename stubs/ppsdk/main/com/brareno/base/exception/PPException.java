// Stand-in for the platform SDK's PPException (the SDK is not rebuilt): a failed call, with a code.
package com.brareno.base.exception;

public class PPException extends Exception {
    public static final int CANCELED = 1;
    public static final int NOT_LOGGED_IN = 2;
    public static final int NOT_PAID = 3;
    public static final int NOT_FOUND = 4;
    public static final int PERMISSION_DENIED = 5;
    public static final int NOT_AVAILABLE = 6;
    public static final int SNS_ERROR = 7;
    public static final int NETWORK_ERROR = 8;

    private final int code;

    public PPException(int code, String message) {
        this(code, message, null);
    }

    public PPException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
