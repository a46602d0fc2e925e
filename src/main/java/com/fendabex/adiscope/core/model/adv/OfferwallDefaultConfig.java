package com.fendabex.adiscope.core.model.adv;

import java.io.Serializable;

/**
 * One sub-tab of the offerwall unit (name RECOMMEND, CPI, CPE, CPA or CPS) and whether it opens first.
 */
public class OfferwallDefaultConfig implements Serializable {

    String name;
    boolean defaultTab;

    public String getName() {
        return name;
    }

    public boolean getDefaultTab() {
        return defaultTab;
    }
}
