/*
 * Plain constants for the four sort orders, with no fields or methods.
 */
package app.offerwall.model;

public enum SortOrder {
    RECOMMENDED, HIGH_REWARD, LOW_REWARD, LATEST
}
