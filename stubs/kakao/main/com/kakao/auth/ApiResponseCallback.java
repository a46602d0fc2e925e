// Stand-in for Kakao SDK v1's com.kakao.auth.ApiResponseCallback (the SDK is not rebuilt).
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class ApiResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onSuccess(T result);

    public void onFailure(ErrorResult errorResult) {
    }
}
