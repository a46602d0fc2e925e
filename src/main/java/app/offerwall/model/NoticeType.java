/*
 * Lists notice kinds as plain constants with no fields or behavior.
 */
package app.offerwall.model;

public enum NoticeType {
    REFRESH_REWARD,
    ADID,
    ERROR,
    REWARD,
    INQUIRY,
    INQUIRY_ETC
}
