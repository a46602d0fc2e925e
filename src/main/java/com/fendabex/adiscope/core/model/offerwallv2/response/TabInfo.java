/*
 * Describes one offerwall tab: its name, shown title, priority and whether it opens by default;
 * fields are set from outside and exposed by getters only.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;

public class TabInfo implements Serializable {

    String name;
    String title;
    int priority;
    boolean defaultTab;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isDefaultTab() {
        return defaultTab;
    }
}
