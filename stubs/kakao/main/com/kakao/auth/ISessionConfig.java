// Stand-in for Kakao SDK v1's com.kakao.auth.ISessionConfig (the SDK is not rebuilt).
package com.kakao.auth;

public interface ISessionConfig {
    AuthType[] getAuthTypes();

    ApprovalType getApprovalType();

    boolean isUsingWebviewTimer();

    boolean isSecureMode();

    boolean isSaveFormData();
}
