package com.brareno.sns.model;

/** What an SNS login fragment hands on, as JSON: the provider, the app, the user and the token. */
public class SnsLoginInfo {
    private final SnsProvider provider;
    private final String appId;
    private String id;
    private String accessToken;

    public SnsLoginInfo(SnsProvider provider, String appId) {
        this.provider = provider;
        this.appId = appId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
