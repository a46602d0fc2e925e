// Stand-in for Kakao SDK v1's com.kakao.auth.AuthService (the SDK is not rebuilt): a local table of the
// tokens it issued and the user each belongs to (one user per authorization code) answers token info.
package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthService {
    private static final AuthService INSTANCE = new AuthService();

    private final Map<String, Long> users = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();

    public static AuthService getInstance() {
        return INSTANCE;
    }

    String issueToken(String code) {
        Long user = users.computeIfAbsent(code, c -> users.size() + 1L);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    public void requestAccessTokenInfo(ApiResponseCallback<AccessTokenInfoResponse> callback) {
        String token = Session.getCurrentSession().getToken();
        Long user = token == null ? null : tokens.get(token);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.onSessionClosed(new ErrorResult(new KakaoException(KakaoException.ErrorType.AUTHORIZATION_FAILED, "session closed")));
            } else if (user == null) {
                callback.onFailure(new ErrorResult(new KakaoException(KakaoException.ErrorType.AUTHORIZATION_FAILED, "invalid token")));
            } else {
                callback.onSuccess(new AccessTokenInfoResponse(user));
            }
        });
    }
}
