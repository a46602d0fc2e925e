/*
 * Gathers an offerwall v2 unit's settings: whether it is active, its Theme and its tab
 * customization, each false or null when unset.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;

public class OfferwallV2UnitInfo implements Serializable {

    boolean unitActive;
    Theme theme;
    TabCustom tabCustom;

    public boolean isUnitActive() {
        return unitActive;
    }

    public Theme getTheme() {
        return theme;
    }

    public TabCustom getTabCustom() {
        return tabCustom;
    }
}
