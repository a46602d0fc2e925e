// Stand-in for Kakao SDK v1's com.kakao.auth.AuthType (the SDK is not rebuilt).
package com.kakao.auth;

public enum AuthType { KAKAO_TALK }
