/*
 * Declares the two ad-event calls; each returns an Executor that sends nothing until it is
 * executed, directly or through NetworkClient.enqueue.
 */
package com.fendabex.adiscope.core.network;

import com.fendabex.adiscope.core.model.AdEventInfo;
import com.fendabex.adiscope.core.model.request.AdEventCompleteRequest;
import com.fendabex.adiscope.core.model.request.AdEventValidationRequest;
import com.fendabex.adiscope.core.nrest.annotation.Body;
import com.fendabex.adiscope.core.nrest.annotation.POST;
import com.fendabex.adiscope.util.nrest.Executor;

/** Endpoints of the ad event (roulette) page. */
public interface AdEventService {
    /**
     * The instance comes from NRest.create with NetworkClient as host, which supplies the base URL
     * and headers, adEventSessionId included.
     */
    @POST("/adevent/v1/validation")
    Executor<AdEventInfo> postRouletteValidation(@Body AdEventValidationRequest request);

    @POST("/adevent/v1/complete")
    Executor<AdEventInfo> postAdEventRVComplete(@Body AdEventCompleteRequest request);
}
