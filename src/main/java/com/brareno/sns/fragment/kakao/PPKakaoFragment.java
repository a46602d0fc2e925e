/*
 * Provides the Kakao-specific base for the SNS fragments: it reports the KAKAO provider, reads the
 * Kakao app key from the manifest metadata, and sets up the Kakao SDK in initialize(). The SDK is
 * set up only when no adapter is registered yet, so later fragments reuse the first setup. The
 * session config limits login to the KakaoTalk auth type.
 */
package com.brareno.sns.fragment.kakao;

import android.content.Context;

import androidx.annotation.Nullable;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.kakao.util.helper.Utility;
import com.brareno.sns.fragment.PPSnsFragment;
import com.brareno.sns.model.SnsProvider;

abstract class PPKakaoFragment extends PPSnsFragment {
  @Override
  public SnsProvider getSnsProvider() {
    return SnsProvider.KAKAO;
  }

  @Override
  protected String getSnsAppId() {
    // The app key is read from the host activity's manifest meta-data entry named
    // "com.kakao.sdk.AppKey", so getActivity() must be attached when this runs.
    return Utility.getMetadata(getActivity(), "com.kakao.sdk.AppKey");
  }

  @Override
  protected String getResourceAppId() {
    return null;
  }

  @Override
  protected void initialize() {
    // KakaoSDK.init runs only while no adapter exists; calling initialize() again on any fragment
    // leaves the first configuration in place.
    if (KakaoSDK.getAdapter() == null) {
      KakaoSDK.init(new KakaoAdapter() {
        @Override
        public IApplicationConfig getApplicationConfig() {
          return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
              // The SDK asks for the context through this callback, and it is taken from the
              // fragment's current activity each time it asks.
              return getActivity().getApplicationContext();
            }
          };
        }

        @Override
        public ISessionConfig getSessionConfig() {
          return new ISessionConfig() {
            @Override
            public AuthType[] getAuthTypes() {
              // Only KAKAO_TALK is offered, matching the auth type that the login fragment passes
              // to Session.open.
              return new AuthType[] { AuthType.KAKAO_TALK };
            }

            @Override
            @Nullable
            public ApprovalType getApprovalType() {
              return ApprovalType.INDIVIDUAL;
            }

            @Override
            public boolean isUsingWebviewTimer() {
              return false;
            }

            @Override
            public boolean isSecureMode() {
              return false;
            }

            @Override
            public boolean isSaveFormData() {
              return true;
            }
          };
        }
      });
    }
  }
}
