/*
 * Logs in with Kakao and hands the result back as JSON. initialize() registers sessionCallback,
 * run() opens the session through KakaoTalk, and onActivityResult passes the login result back to
 * the session. When the session opens, handleLogin asks for token info and builds an SnsLoginInfo.
 * Any failure is wrapped in an exception for onFail. onDestroy removes the callback.
 */
package com.brareno.sns.fragment.kakao;

import android.content.Intent;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.model.SnsLoginInfo;

public class PPKakaoLoginFragment extends PPKakaoFragment {
  @Override
  protected void initialize() {
    super.initialize();

    // Registering the callback here lets the session opened in run() report back through
    // sessionCallback.
    Session.getCurrentSession().addCallback(sessionCallback);
  }

  @Override
  protected boolean run() {
    Session.getCurrentSession().open(AuthType.KAKAO_TALK, this);
    return true;
  }

  private final ISessionCallback sessionCallback = new ISessionCallback() {
    @Override
    public void onSessionOpened() {
      logger.i("KAKAO_SESSION - 로그인 성공");
      handleLogin();
    }

    @Override
    public void onSessionOpenFailed(KakaoException exception) {
      // A user cancel becomes PPCancelException, so callers can tell it apart from a real
      // PPSnsException error.
      if (exception.getErrorType() == KakaoException.ErrorType.CANCELED_OPERATION) {
        onFail(new PPCancelException());
      } else {
        logger.e("KAKAO_SESSION - 로그인 실패");
        onFail(new PPSnsException(getSnsProvider(), exception.getMessage(), exception));
      }
    }
  };

  /**
   * Opening the session gives no user id, so a second request fetches the token info; both failure
   * callbacks go to onFail.
   */
  private void handleLogin() {
    AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {
      @Override
      public void onSessionClosed(final ErrorResult errorResult) {
        logger.e("KAKAO_API - 토큰 정보 닫혀 있음: " + errorResult);
        PPKakaoLoginFragment.this.onFail(new PPSnsException(getSnsProvider(), errorResult.getErrorMessage(), errorResult
            .getException()));
      }

      @Override
      public void onFailure(final ErrorResult errorResult) {
        logger.e("KAKAO_API - 토큰 정보 요청 실패: " + errorResult);
        PPKakaoLoginFragment.this.onFail(new PPSnsException(getSnsProvider(), errorResult.getErrorMessage(), errorResult
            .getException()));
      }

      @Override
      public void onSuccess(AccessTokenInfoResponse accessTokenInfoResponse) {
        SnsLoginInfo snsLoginInfo = new SnsLoginInfo(getSnsProvider(), mSnsAppId);
        // The numeric user id is stored as a decimal string, for example 12345 becomes "12345".
        snsLoginInfo.setId(Long.toString(accessTokenInfoResponse.getUserId()));
        // The token comes from the SDK's stored access token, not from the info response.
        snsLoginInfo.setAccessToken(AccessToken.Factory.getInstance().getAccessToken());
        PPKakaoLoginFragment.this.onSuccess(PPGsonManager.getInstance().toJson(snsLoginInfo));
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // The Kakao session consumes its own login results
    if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, intent)) {
      return;
    }

    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // This pairs with addCallback in initialize(), so a destroyed fragment no longer gets session
    // events.
    Session.getCurrentSession().removeCallback(sessionCallback);
  }
}
