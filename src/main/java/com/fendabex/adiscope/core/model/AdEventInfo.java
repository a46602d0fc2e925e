/*
 * Holds the ad-event server's result code and message and, in Data, the event's validity, session
 * id, rewarded video unit id and landing URL. Neither class has setters, so values stay as the
 * answer set them. Unset fields stay null, false or zero.
 */
package com.fendabex.adiscope.core.model;

/** Answer of the ad-event server. */
public class AdEventInfo {
    private int resultCode;
    private String resultMessage;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean valid;
        private String sessionId;
        private String rvUnitId;
        private String landingUrl;

        public boolean isValid() {
            return valid;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getRvUnitId() {
            return rvUnitId;
        }

        public String getLandingUrl() {
            return landingUrl;
        }
    }
}
