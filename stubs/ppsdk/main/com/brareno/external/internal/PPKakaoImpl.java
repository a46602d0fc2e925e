// Stand-in for the platform SDK's Kakao service (the SDK is not rebuilt): Kakao sign-in and sign-out go
// through the Kakao SDK (PPKakaoLogoutFragment for the sign-out), members through PPSdk.Member().
package com.brareno.external.internal;

import android.app.Activity;

import com.brareno.PPSdk;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.fragment.kakao.PPKakaoLogoutFragment;
import com.brareno.sns.model.SnsProvider;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.Session;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;

public class PPKakaoImpl {
    /** Signs in the Kakao user the access token belongs to. */
    public void login(Activity activity, String scheme, String categoryCode, String accessToken, String refreshToken, String appId,
                      PPCallback<LoginResult> callback) {
        Session.getCurrentSession().setToken(accessToken);
        AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                onFailure(errorResult);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                callback.onFail(new PPSnsException(SnsProvider.KAKAO, errorResult.getErrorMessage(), errorResult.getException()));
            }

            @Override
            public void onSuccess(AccessTokenInfoResponse info) {
                PPSdk.Member().signIn(SnsProvider.KAKAO.name(), Long.toString(info.getUserId()), callback);
            }
        });
    }

    public void logout(Activity activity, PPCallback<String> callback) {
        PPSdk.runSns(activity, new PPKakaoLogoutFragment(), new PPCallback<String>() {
            @Override
            public void onSuccess(String data) {
                PPSdk.Member().logout(activity, callback);
            }

            @Override
            public void onFail(PPException e) {
                callback.onFail(e);
            }
        });
    }

    public void unregister(Activity activity, PPCallback<String> callback) {
        Session.getCurrentSession().close();
        PPSdk.Member().unregister(activity, callback);
    }

    public void revoke(PPCallback<String> callback) {
        if (Session.getCurrentSession().getToken() == null) {
            callback.onFail(new PPException(PPException.NOT_LOGGED_IN, "no Kakao session"));
            return;
        }
        Session.getCurrentSession().close();
        callback.onSuccess("revoked");
    }
}
