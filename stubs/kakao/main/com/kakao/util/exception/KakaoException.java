// Stand-in for Kakao SDK v1's com.kakao.util.exception.KakaoException (the SDK is not rebuilt).
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public enum ErrorType { CANCELED_OPERATION, AUTHORIZATION_FAILED }

    private final ErrorType errorType;

    public KakaoException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
