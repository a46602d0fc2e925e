package com.fendabex.adiscope.core.model;

/**
 * Answer of GET /offerwall/v2/sponsorship/validate/...: valid, or the error code (1001 other,
 * 1002 inactive, 1003 expired, 1004 depleted, 1005 daily depleted, 1006 already participated).
 */
public class SponsorshipValidateItem {

    boolean valid;
    int errorCode;

    public boolean isValid() {
        return valid;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
