package app.offerwall.model;

/**
 * The first two are generic failures; the rest describe why participation was refused.
 */
public enum ErrorCode {
    SERVER_ERROR,
    UNKNOWN_ERROR,
    // 유효기간 초과
    EXCEEDED_PERIOD,
    // 일시 중지
    TEMPORARY_SUSPEND,
    // 중복 참여 캠페인
    ALREADY_JOIN,
    // 캠페인 참여 기록 없음
    NO_JOIN_HISTORY,
    // 해당 캠페인에 참여할 수 없음
    NOT_ELIGIBLE_PARTICIPATION,
    // 종료된 캠페인
    CLOSED_CAMPAIGN
}
