package app.offerwall.model;

/**
 * Declared in time order, so ordinal() grows from BEFORE to COMPLETED.
 */
public enum CampaignStatus {
    // 시작전
    BEFORE,
    // 진행중
    ONGOING,
    // 종료
    COMPLETED
}
