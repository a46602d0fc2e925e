// Stand-in for Kakao SDK v1's com.kakao.auth.IApplicationConfig (the SDK is not rebuilt).
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
