package com.fendabex.adiscope.core.model.request;

import org.json.JSONObject;

/** A reward or ad-event call waiting to be sent again: its event, parameters (JSON) and tries. */
public class TransactionData {
    private final long time;
    private final String event;
    private final String params;
    private int retryCount;

    public TransactionData(long time, String event, String params) {
        this.time = time;
        this.event = event;
        this.params = params;
    }

    public String getEvent() {
        return event;
    }

    /** The parameter's text, or "" when it or the JSON is missing. */
    public String getSafeString(String key) {
        try {
            return new JSONObject(params).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        return "TransactionData{time=" + time + ", event='" + event + "', params=" + params + ", retryCount=" + retryCount + "}";
    }
}
