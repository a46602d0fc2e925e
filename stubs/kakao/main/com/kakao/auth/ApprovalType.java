// Stand-in for Kakao SDK v1's com.kakao.auth.ApprovalType (the SDK is not rebuilt).
package com.kakao.auth;

public enum ApprovalType { INDIVIDUAL }
