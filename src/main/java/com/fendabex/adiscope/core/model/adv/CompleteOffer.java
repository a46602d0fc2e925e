/*
 * Read-only result of completing an offer: success flag, result code and the client-facing title
 * and message. There are no setters.
 */
package com.fendabex.adiscope.core.model.adv;

/**
 * Answer of POST /offerwall/v5/completeOffer.
 */
public class CompleteOffer {

    boolean result;
    int code;
    String clientTitle;
    String clientMessage;

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getClientTitle() {
        return clientTitle;
    }

    public String getClientMessage() {
        return clientMessage;
    }
}
