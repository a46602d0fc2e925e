/*
 * Holds whether the user may take part in a campaign and whether they clicked it, plus CPCA
 * details carrying the click-done time. cpcaInfo stays null unless the answer includes it.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;

public class CampaignDoneResult implements Serializable {

    boolean canParticipate;
    boolean clicked;
    CpcaInfo cpcaInfo;

    public boolean isCanParticipate() {
        return canParticipate;
    }

    public boolean isClicked() {
        return clicked;
    }

    public CpcaInfo getCpcaInfo() {
        return cpcaInfo;
    }

    public static class CpcaInfo implements Serializable {

        long clickDoneTime;

        public long getClickDoneTime() {
            return clickDoneTime;
        }
    }
}
