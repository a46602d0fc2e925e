/*
 * Asks the Kakao SDK to log out, then reports success with a null result once the SDK confirms the
 * logout.
 */
package com.brareno.sns.fragment.kakao;

import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;

public class PPKakaoLogoutFragment extends PPKakaoFragment {
  @Override
  protected boolean run() {
    UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
      @Override
      public void onCompleteLogout() {
        PPKakaoLogoutFragment.this.onSuccess(null);
      }
    });

    return true;
  }
}
