package com.fendabex.adiscope.core.model.request;

/** Body telling the ad-event server that the page's rewarded video was watched. */
public class AdEventCompleteRequest {
    private final String rid;
    private final String rtid;
    private final String atid;

    public AdEventCompleteRequest(String rid, String rtid, String atid) {
        this.rid = rid;
        this.rtid = rtid;
        this.atid = atid;
    }
}
