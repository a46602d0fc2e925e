// Stand-in for Meta Audience Network's Ad (its ad servers can't be reached here).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
