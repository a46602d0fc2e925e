/*
 * Serializable count plus a list of TabInfo entries. tabInfo has no initializer, so it may be
 * null.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;
import java.util.List;

public class TabCustom implements Serializable {
    int count;

    List<TabInfo> tabInfo;

    public int getCount() {
        return count;
    }

    public List<TabInfo> getTabInfo() {
        return tabInfo;
    }
}
