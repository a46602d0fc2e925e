package com.fendabex.adiscope.core.model.adv;

/**
 * Answer of POST /offerwall/v5/validateClient: entry is granted when result is true and code is 1.
 */
public class OfferwallEntryValidationResult {

    boolean result;
    int code;
    String message;
    String clientTitle;
    String clientMessage;

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getClientTitle() {
        return clientTitle;
    }

    public String getClientMessage() {
        return clientMessage;
    }
}
