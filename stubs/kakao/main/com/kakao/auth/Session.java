// Stand-in for Kakao SDK v1's com.kakao.auth.Session (the SDK is not rebuilt): open asks KakaoTalk for an
// authorization code by an intent; its answer opens the session with a token the local AuthService issues.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final int REQUEST_CODE = 0x4b41;
    private static final Session CURRENT = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String token;

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Ignores authType and always starts the KakaoTalk login intent, where the SDK picks its login
     * route by type.
     */
    public void open(AuthType authType, Fragment fragment) {
        Intent login = new Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY").setPackage("com.kakao.talk");
        fragment.startActivityForResult(login, REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String redirect = data == null ? null : data.getStringExtra("com.kakao.sdk.talk.redirectUrl");
        String code = redirect == null ? null : Uri.parse(redirect).getQueryParameter("code");
        if (resultCode != Activity.RESULT_OK) {
            fail(new KakaoException(KakaoException.ErrorType.CANCELED_OPERATION, "login canceled"));
        } else if (code == null) {
            fail(new KakaoException(KakaoException.ErrorType.AUTHORIZATION_FAILED, "no authorization code"));
        } else {
            // Issued locally by AuthService, where the SDK exchanges the code with Kakao's server.
            token = AuthService.getInstance().issueToken(code);
            for (ISessionCallback c : new ArrayList<>(callbacks)) c.onSessionOpened();
        }
        return true;
    }

    private void fail(KakaoException e) {
        for (ISessionCallback c : new ArrayList<>(callbacks)) c.onSessionOpenFailed(e);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String accessToken) {
        token = accessToken;
    }

    public void close() {
        token = null;
    }
}
