package com.brareno.sns.model;

/** The SNS accounts a member can sign in with; Unity names them, in any case. */
public enum SnsProvider {
    KAKAO
}
