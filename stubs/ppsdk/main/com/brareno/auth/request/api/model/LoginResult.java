// Stand-in for the platform SDK's login answer model (the SDK and its server are not rebuilt).
package com.brareno.auth.request.api.model;

public class LoginResult {
    public final long memberNo;
    public final String provider;
    public final String snsId;
    public final String accessToken;
    public final boolean newbie;

    public LoginResult(long memberNo, String provider, String snsId, String accessToken, boolean newbie) {
        this.memberNo = memberNo;
        this.provider = provider;
        this.snsId = snsId;
        this.accessToken = accessToken;
        this.newbie = newbie;
    }
}
