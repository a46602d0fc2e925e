// Stand-in for Kakao SDK v1's com.kakao.network.ErrorResult (the SDK is not rebuilt).
package com.kakao.network;

public class ErrorResult {
    private final Exception exception;

    public ErrorResult(Exception exception) {
        this.exception = exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ErrorResult{" + getErrorMessage() + "}";
    }
}
