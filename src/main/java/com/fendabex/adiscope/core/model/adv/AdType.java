/*
 * Classifies campaign type strings by exact, case-sensitive matches. Every check is null-safe,
 * because equals is called on the literal or null is tested first.
 */
package com.fendabex.adiscope.core.model.adv;

/**
 * The campaign type names: offerwall CPI, CPE, CPA, CPCA, CPS and sponsorship SP_CPI, SP_CPE,
 * SP_CPA, SP_CPCA, SP_CPS.
 */
public class AdType {

    private static final String SPONSORSHIP_PREFIX = "SP_";

    /**
     * True only for the five plain types. A sponsorship type such as SP_CPI never matches, since
     * each check is an exact equality, and "cpi" in lower case fails too.
     */
    public static boolean isOfferwall(String adType) {
        return isOfferwallCPI(adType) || isOfferwallCPE(adType) || isOfferwallCPA(adType)
                || isOfferwallCPCA(adType) || isOfferwallCPS(adType);
    }

    /**
     * Prefix test, so any string starting with SP_ counts, even one outside the listed five; null
     * returns false.
     */
    public static boolean isSponsorship(String adType) {
        return adType != null && adType.startsWith(SPONSORSHIP_PREFIX);
    }

    public static boolean isOfferwallCPI(String adType) {
        return "CPI".equals(adType);
    }

    public static boolean isOfferwallCPE(String adType) {
        return "CPE".equals(adType);
    }

    public static boolean isOfferwallCPA(String adType) {
        return "CPA".equals(adType);
    }

    public static boolean isOfferwallCPCA(String adType) {
        return "CPCA".equals(adType);
    }

    public static boolean isOfferwallCPS(String adType) {
        return "CPS".equals(adType);
    }

    /**
     * Only CPA, CPCA and CPS have sponsorship-specific checks here.
     */
    public static boolean isSponsorshipCPA(String adType) {
        return "SP_CPA".equals(adType);
    }

    public static boolean isSponsorshipCPCA(String adType) {
        return "SP_CPCA".equals(adType);
    }

    public static boolean isSponsorshipCPS(String adType) {
        return "SP_CPS".equals(adType);
    }
}
