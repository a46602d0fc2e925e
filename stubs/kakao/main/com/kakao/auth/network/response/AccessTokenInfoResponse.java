// Stand-in for Kakao SDK v1's AccessTokenInfoResponse (the SDK is not rebuilt).
package com.kakao.auth.network.response;

public class AccessTokenInfoResponse {
    private final long userId;

    public AccessTokenInfoResponse(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
