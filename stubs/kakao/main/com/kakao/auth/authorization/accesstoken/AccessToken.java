// Stand-in for Kakao SDK v1's AccessToken (the SDK is not rebuilt): the token of the current session.
package com.kakao.auth.authorization.accesstoken;

import com.kakao.auth.Session;

public class AccessToken {
    public String getAccessToken() {
        return Session.getCurrentSession().getToken();
    }

    public static class Factory {
        private static final AccessToken INSTANCE = new AccessToken();

        public static AccessToken getInstance() {
            return INSTANCE;
        }
    }
}
