/*
 * Collects, in one immutable object, who asks and for which unit: user, unit, media, device token,
 * ad id, segment, package and whether the media is for children. The fields are private and final
 * with no getters, so only whatever serializes it as the @Body of
 * AdEventService.postRouletteValidation reads them.
 */
package com.fendabex.adiscope.core.model.request;

/** Body asking the ad-event server whether the unit's page may be shown to this user. */
public class AdEventValidationRequest {
    private final String userId;
    private final String unitId;
    private final int mediaId;
    private final String deviceToken;
    private final String adId;
    private final String userSegment;
    private final String packageName;
    private final boolean childMedia;

    public AdEventValidationRequest(String userId, String unitId, int mediaId, String deviceToken,
                                    String adId, String userSegment, String packageName, boolean childMedia) {
        this.userId = userId;
        this.unitId = unitId;
        this.mediaId = mediaId;
        this.deviceToken = deviceToken;
        this.adId = adId;
        this.userSegment = userSegment;
        this.packageName = packageName;
        this.childMedia = childMedia;
    }
}
