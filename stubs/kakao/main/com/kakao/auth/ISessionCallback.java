// Stand-in for Kakao SDK v1's com.kakao.auth.ISessionCallback (the SDK is not rebuilt).
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
