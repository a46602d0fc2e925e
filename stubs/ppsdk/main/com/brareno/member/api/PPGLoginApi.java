// Stand-in for the platform SDK's guest-login API (the SDK and its server are not rebuilt): signs this
// installation in as a guest member of the local member store.
package com.brareno.member.api;

import android.app.Activity;

import com.brareno.PPSdk;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;

public class PPGLoginApi {
    public static void requestGuestLogin(Activity activity, PPCallback<LoginResult> callback) {
        PPSdk.Member().signIn("GUEST", PPSdk.installationId(), callback);
    }
}
