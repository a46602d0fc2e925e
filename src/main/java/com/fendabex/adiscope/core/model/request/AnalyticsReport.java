package com.fendabex.adiscope.core.model.request;

import java.util.List;

/** Body of /analytics/v2/report: a batch of events of one media. */
public class AnalyticsReport {
    private final long time;
    private final int sourceType;
    private final List<AnalyticData> items;

    public AnalyticsReport(long time, int sourceType, List<AnalyticData> items) {
        this.time = time;
        this.sourceType = sourceType;
        this.items = items;
    }
}
