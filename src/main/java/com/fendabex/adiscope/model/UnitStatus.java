/*
 * Holds a unit's live and active flags; nothing here sets them, so a new instance reports false
 * for both until its fields are written elsewhere.
 */
package com.fendabex.adiscope.model;

/** The server's status of one ad unit. */
public class UnitStatus {
    private boolean live;
    private boolean active;

    public UnitStatus() {
    }

    public boolean isLive() {
        return live;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "UnitStatus{live=" + live + ", active=" + active + "}";
    }
}
