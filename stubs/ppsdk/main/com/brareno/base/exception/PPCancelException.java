// Stand-in for the platform SDK's PPCancelException (the SDK is not rebuilt): the user cancelled.
package com.brareno.base.exception;

public class PPCancelException extends PPException {
    public PPCancelException() {
        super(CANCELED, "canceled by user");
    }
}
