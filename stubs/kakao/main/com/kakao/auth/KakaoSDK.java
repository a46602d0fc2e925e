// Stand-in for Kakao SDK v1's com.kakao.auth.KakaoSDK (the SDK is not rebuilt): keeps the adapter.
package com.kakao.auth;

public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static KakaoAdapter getAdapter() {
        return adapter;
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }
}
