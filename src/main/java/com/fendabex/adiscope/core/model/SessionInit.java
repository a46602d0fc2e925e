/*
 * Read-only holder of the session authorization and the media flags for offerwall v2, child media,
 * ad-id restriction and proxy. A field never set stays null or false.
 */
package com.fendabex.adiscope.core.model;

/** Answer of /session/init: the authorization later requests carry, and the media's flags. */
public class SessionInit {
    private String authorization;
    private boolean offerwallV2;
    private boolean childMedia;
    private boolean adIdRestricted;
    private boolean proxy;

    public String getAuthorization() {
        return authorization;
    }

    public boolean isOfferwallV2() {
        return offerwallV2;
    }

    public boolean isChildMedia() {
        return childMedia;
    }

    public boolean isAdIdRestricted() {
        return adIdRestricted;
    }

    public boolean isProxy() {
        return proxy;
    }
}
