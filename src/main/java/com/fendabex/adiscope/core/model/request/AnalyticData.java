package com.fendabex.adiscope.core.model.request;

/** One analytics event: when, its name, and its parameters as JSON. */
public class AnalyticData {
    private final long time;
    private final String event;
    private final String params;

    public AnalyticData(long time, String event, String params) {
        this.time = time;
        this.event = event;
        this.params = params;
    }

    @Override
    public String toString() {
        return "AnalyticData{time=" + time + ", event='" + event + "', params=" + params + "}";
    }
}
