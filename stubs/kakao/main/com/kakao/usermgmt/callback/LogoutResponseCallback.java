// Stand-in for Kakao SDK v1's LogoutResponseCallback (the SDK is not rebuilt).
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
