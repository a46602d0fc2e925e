// Stand-in for the Vungle (Liftoff) SDK's VungleError (the SDK is not served here).
package com.vungle.ads;

public class VungleError extends Exception {
    private final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
