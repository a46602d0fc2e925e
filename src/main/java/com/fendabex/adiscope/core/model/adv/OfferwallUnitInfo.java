/*
 * Serializable offerwall unit settings, returned by AdiscopeService.getOfferwallUnitInfo. It holds
 * status flags, a theme type, a guid, a nested RVConfig, and lists of default and best-ad
 * configurations. Every field is exposed only through getters. The two lists start empty, so their
 * getters give a non-null list unless the field is replaced.
 */
package com.fendabex.adiscope.core.model.adv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfferwallUnitInfo implements Serializable {


    public static final String SELECTED_TAB_CPETAB = "CPETab";
    public static final String SELECTED_TAB_CPATAB = "CPATab";
    public static final String SELECTED_TAB_CPSTAB = "CPSTab";
    public static final String SELECTED_TAB_RECOMMENDTAB = "RECOMMENDTab";

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field edits. Change it only when old serialized data must be rejected.
     */
    private static final long serialVersionUID = 3414808269436819791L;

    /**
     * 수익 발생 여부.
     */
    boolean monetized;

    /**
     * 광고 유효성 여부.
     */
    boolean unitActive;
    /**
     * 연령제한 여부.
     */
    boolean allowedFamilyPolicy;

    /**
     * Offerwall v2 Theme Type
     */
    String apiOfferwallThemeType;

    boolean offerwallListTop;

    /**
     * Serializing this class also serializes rvConfig, so RVConfig must stay Serializable. The
     * elements of both lists must be serializable too, or writing throws NotSerializableException.
     */
    RVConfig rvConfig;

    String guid;

    List<OfferwallDefaultConfig> offerwallDefaultConfig = new ArrayList<>();

    List<BestAdsConfig> bestAdsConfig = new ArrayList<>();

    /**
     * This class declares no serialVersionUID of its own, so its stream ID is computed from the
     * class shape, and field edits can stop older serialized data from being read.
     */
    public static class RVConfig implements Serializable {
        boolean rvUse;
        String rvUnitId;
        String rvRewardedComment;
        boolean rvDisableRewardUnit;

        public String getRvRewardedComment() {
            return rvRewardedComment;
        }

        public String getRvUnitId() {
            return rvUnitId;
        }

        public boolean isRvDisableRewardUnit() {
            return rvDisableRewardUnit;
        }

        public boolean isRvUse() {
            return rvUse;
        }
    }

    public String getApiOfferwallThemeType() {
        return apiOfferwallThemeType;
    }

    public List<BestAdsConfig> getBestAdsConfig() {
        return bestAdsConfig;
    }

    public String getGuid() {
        return guid;
    }

    public List<OfferwallDefaultConfig> getOfferwallDefaultConfig() {
        return offerwallDefaultConfig;
    }

    public RVConfig getRvConfig() {
        return rvConfig;
    }

    public boolean isAllowedFamilyPolicy() {
        return allowedFamilyPolicy;
    }

    public boolean isMonetized() {
        return monetized;
    }

    public boolean isOfferwallListTop() {
        return offerwallListTop;
    }

    public boolean isUnitActive() {
        return unitActive;
    }

    @Override
    public String toString() {
        // rvConfig is left out of this text.
        final StringBuilder sb = new StringBuilder("OfferwallUnitInfo{");
        sb.append("monetized=").append(monetized);
        sb.append(", unitActive=").append(unitActive);
        sb.append(", allowedFamilyPolicy=").append(allowedFamilyPolicy);
        sb.append(", apiOfferwallThemeType='").append(apiOfferwallThemeType).append('\'');
        sb.append(", offerwallListTop=").append(offerwallListTop);
        sb.append(", guid='").append(guid).append('\'');
        sb.append(", offerwallDefaultConfig='").append(offerwallDefaultConfig).append('\'');
        sb.append(", bestAdsConfig='").append(bestAdsConfig).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
