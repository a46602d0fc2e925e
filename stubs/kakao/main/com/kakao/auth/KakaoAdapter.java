// Stand-in for Kakao SDK v1's com.kakao.auth.KakaoAdapter (the SDK is not rebuilt).
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();

    public abstract ISessionConfig getSessionConfig();
}
