/*
 * Pairs each offer tab, and the top carousel, with a fixed string tag that getTag returns.
 */
package app.offerwall.model;

public enum OfferTab {
    TOP_CAROUSEL("DT_topCarousel"),
    TAB_REC("DT_REC"),
    TAB_CPA("DT_CPA"),
    TAB_CPI("DT_CPI"),
    TAB_CPS("DT_CPS"),
    TAB_SNS("DT_SNS"),
    TAB_DONE("DT_done"),
    TAB_INQUIRY("DT_inquiry");

    private final String tag;
    OfferTab(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }
}
