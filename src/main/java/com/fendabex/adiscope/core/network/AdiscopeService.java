/*
 * Declares the ad server's HTTP endpoints for the nrest client. Each method pairs a @GET or @POST
 * route with typed parameters and returns an Executor for the response model, such as MediaInfo or
 * TabItems. @Path arguments fill the matching {placeholder} in the route, @Query arguments go as
 * query parameters, @Field arguments go as request fields, and @Body sends a whole object.
 * Endpoints cover media and unit info, unit status, reward and view statistics, session setup,
 * analytics, and offerwall v5 and v6; a Void result maps no response model.
 */
package com.fendabex.adiscope.core.network;

import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.OfferwallRewardedVideoUnitInfo;
import com.fendabex.adiscope.core.model.PreloadUnitInfo;
import com.fendabex.adiscope.core.model.RewardedInterstitialMediaInfo;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.core.model.SessionInit;
import com.fendabex.adiscope.core.model.SponsorshipValidateItem;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.core.model.adv.CompleteOffer;
import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult;
import com.fendabex.adiscope.core.model.adv.OfferwallInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallLandingInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.adv.Sponsorship;
import com.fendabex.adiscope.core.model.adv.UserHistory;
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignDoneResult;
import com.fendabex.adiscope.core.model.offerwallv2.response.OfferwallItemDetail;
import com.fendabex.adiscope.core.model.offerwallv2.response.OfferwallV2UnitInfo;
import com.fendabex.adiscope.core.model.offerwallv2.response.TabItems;
import com.fendabex.adiscope.core.model.request.AnalyticsReport;
import com.fendabex.adiscope.core.nrest.annotation.Body;
import com.fendabex.adiscope.core.nrest.annotation.Field;
import com.fendabex.adiscope.core.nrest.annotation.GET;
import com.fendabex.adiscope.core.nrest.annotation.POST;
import com.fendabex.adiscope.core.nrest.annotation.Path;
import com.fendabex.adiscope.core.nrest.annotation.Query;
import com.fendabex.adiscope.model.UnitStatus;
import com.fendabex.adiscope.util.nrest.Executor;

public interface AdiscopeService {

    /**
     * Takes no arguments. The response is the MediaInfo whose networks and unitInfo maps
     * getValidNetworkMetas cross-references.
     */
    @GET("/video-v2/v5/info/media")
    Executor<MediaInfo> getMediaInfo();

    @GET("/video-v2/v6/info/unit/{unitId}/networkGroup/{networkGroup}")
    Executor<UnitInfo> getUnitInfo(@Path("unitId") String unitId,
                                   @Path("networkGroup") String adNetworkGroup,
                                   @Query("childYN") String childYN,
                                   @Query(value = "userId", encoded = true) String userId,
                                   @Query("customData") String customData);

    /**
     * Same parameters in the same order as getUnitInfo, under the offerwall-rv route, returning
     * OfferwallRewardedVideoUnitInfo.
     */
    @GET("/video-v2/v1/offerwall-rv/info/unit/{unitId}/networkGroup/{networkGroup}")
    Executor<OfferwallRewardedVideoUnitInfo> getOfferwallRVUnitInfo(@Path("unitId") String unitId,
                                                                    @Path("networkGroup") String networkGroup,
                                                                    @Query("childYN") String childYN,
                                                                    @Query(value = "userId", encoded = true) String userId,
                                                                    @Query("customData") String customData);

    /**
     * Three path segments name the unit, network and instance, and token and userId go as fields.
     * Unlike most userId parameters here, this one has no encoded flag; the same holds for
     * postRequestRewardedInterstitialReward and requestInquiry.
     */
    @POST("/video-v2/reward/{unitId}/{network}/{instanceName}")
    Executor<Void> postRequestReward(@Path("unitId") String unitId,
                                     @Path("network") String network,
                                     @Path("instanceName") String instanceName,
                                     @Field("token") String token,
                                     @Field("userId") String userId);


    /**
     * Unlike the video unit call, this one takes no customData.
     */
    @GET("/interstitial/v3/info/unit/{unitId}/networkGroup/{networkGroup}")
    Executor<InterstitialInfo> getIntersitialInfo(@Path("unitId") String unitId,
                                                  @Path("networkGroup") String adNetworkGroup,
                                                  @Query("childYN") String childYN,
                                                  @Query(value = "userId", encoded = true) String userId);

    /**
     * A POST with no arguments and no body.
     */
    @POST("/video-v2/v1/info/media/preloadUnit")
    Executor<PreloadUnitInfo> getPreloadUnitInfo();


    /**
     * The three status calls, for offerwall, video and rewarded interstitial, share one shape: a
     * unitId path value plus a mediaId query, returning UnitStatus.
     */
    @GET("/offerwall/v1/status/unit/{unitId}")
    Executor<UnitStatus> getOfferwallUnitStatus(@Path("unitId") String unitId, @Query("mediaId") String mediaId);

    @GET("/video-v2/status/unit/{unitId}")
    Executor<UnitStatus> getVideoUnitStatus(@Path("unitId") String unitId, @Query("mediaId") String mediaId);

    /**
     * The v5 offerwall unit route has no networkGroup segment, unlike the video and interstitial
     * unit calls.
     */
    @GET("/offerwall/v5/info/unit/{unitId}")
    Executor<OfferwallUnitInfo> getOfferwallUnitInfo(@Path("unitId") String unitId,
                                                     @Query("childYN") String childYN,
                                                     @Query(value = "userId", encoded = true) String userId);

    /**
     * excludeAdType travels as a single string; getSponsorshipList takes the same pair of queries.
     */
    @GET("/offerwall/v5/offerwalls")
    Executor<OfferwallInfo> getOfferwallList(@Query(value = "userId", encoded = true) String userId, @Query("excludeAdType") String excludeAdType);

    @GET("/offerwall/v6/sponsorship/info")
    Executor<Sponsorship> getSponsorshipList(@Query(value = "userId", encoded = true) String userId, @Query("excludeAdType") String excludeAdType);
    /**
     * Unlike every other path parameter in this interface, the item and creatives ids are ints.
     */
    @GET("/offerwall/v2/sponsorship/validate/item/{itemId}/creatives/{creativesId}/user")
    Executor<SponsorshipValidateItem> sponsorshipValidateItemV2(@Path("itemId") int itemId,
                                                                     @Path("creativesId") int creativesId,
                                                                     @Query(value = "userId", encoded = true) String userId);

    @GET("/offerwall/v5/requestJoin")
    Executor<OfferwallLandingInfo> getLandingInfo(@Query("campaignKey") String campaignKey,
                                                  @Query("groupId") int groupId,
                                                  @Query(value = "userId", encoded = true) String userid,
                                                  @Query("network") String network,
                                                  @Query("isNew") boolean isNew,
                                                  @Query("customData") String customData);

    /**
     * getLandingInfo (v5) and getRequestJoin (v6) take the same six values in different orders: v5
     * starts with campaignKey, v6 with userid. Both are Strings, so swapping them still compiles.
     */
    @GET("/offerwall/v6/requestJoin")
    Executor<OfferwallLandingInfo> getRequestJoin(@Query(value = "userId", encoded = true) String userid,
                                                  @Query("campaignKey") String campaignKey,
                                                  @Query("network") String network,
                                                  @Query("groupId") int groupId,
                                                  @Query("isNew") boolean isNew,
                                                  @Query("customData") String customData);

    @GET("/offerwall/v5/offerwalls/done")
    Executor<UserHistory> getUserHistory(@Query(value = "userId", encoded = true) String userId);

    /**
     * Differs from getUserHistory only in its v6 route; both return UserHistory.
     */
    @GET("/offerwall/v6/offerwalls/done")
    Executor<UserHistory> getOfferwallV2UserHistory(@Query(value = "userId", encoded = true) String userId);

    /**
     * All six values are strings sent as fields. time and signature come from the caller and are
     * not computed here.
     */
    @POST("/session/init")
    Executor<SessionInit> sessionInit(@Field("mediaId") String mediaId,
                                      @Field("udid") String udid,
                                      @Field("adid") String adid,
                                      @Field("time") String time,
                                      @Field("signature") String signature,
                                      @Field("packageName") String packageName);


    @POST("/analytics/v2/report")
    Executor<String> postAnalyticsReport(@Body AnalyticsReport analyticsData);

    /**
     * The trId field carries a caller-supplied id; the rewarded-interstitial variant names that
     * parameter traceId. The interstitial variant below has no instanceName segment.
     */
    @POST("/video-v2/statistics/unit/{unitId}/network/{networkId}/instance/{instanceName}/view")
    Executor<Void> postVideoStatsView(@Path("unitId") String unitId,
                                      @Path("networkId") String networkId,
                                      @Path("instanceName") String instanceName,
                                      @Field(value = "userId", encoded = true) String userId,
                                      @Field("trId") String trId);

    /**
     * The Java parameter offerID fills the campaignKey field. groupId is an int here, while
     * requestInquiry sends groupId as a String.
     */
    @POST("/offerwall/v5/completeOffer")
    Executor<CompleteOffer> requestComplete(@Field(value = "userId", encoded = true) String userId, @Field("network") String network, @Field("campaignKey") String offerID,
                                                 @Field("groupId") int groupId);

    @POST("/interstitial/statistics/unit/{unitId}/network/{networkId}/view")
    Executor<Void> postInterstitialStatsView(@Path("unitId") String unitId,
                                             @Path("networkId") String networkId,
                                             @Field(value = "userId", encoded = true) String userId,
                                             @Field("trId") String trId);
    /**
     * A POST whose inputs all sit in the path and query, with no fields; groupId comes before
     * campaignKey in the route.
     */
    @POST("/offerwall/v6/campaign/done/{groupId}/{campaignKey}")
    Executor<CampaignDoneResult> postCampaignDoneResult(@Path("groupId") int groupId,
                                              @Path("campaignKey") String campaignKey,
                                              @Query(value = "userId", encoded = true) String userId,
                                              @Query("network") String network);

    @POST("/offerwall/v2/inquire")
    Executor<Void> requestInquiry(@Field("campaignKey") String offerID, @Field("adName") String adName,
                                  @Field("network") String adNetwork, @Field("name") String name,
                                  @Field("content") String content, @Field("email") String email,
                                  @Field("userId") String userid, @Field("eventId") String eventId,
                                  @Field("phoneNum") String phoneNum, @Field("attendDate") String attend_date,
                                  @Field("groupId") String groupId, @Field("itemId") String itemId,
                                  @Field("adiscopeTraceId") String adiscopeTraceId,
                                  @Field("orderId") String orderId);

    @GET("/rewarded-interstitial/status/unit/{unitId}")
    Executor<UnitStatus> getRewardedInterstitialUnitStatus(@Path("unitId") String unitId, @Query("mediaId") String mediaId);

    /**
     * Rewarded-interstitial counterpart of getMediaInfo, with its own
     * RewardedInterstitialMediaInfo model.
     */
    @GET("/rewarded-interstitial/v1/info/media")
    Executor<RewardedInterstitialMediaInfo> getRewardedInterstitialMediaInfo();

    @GET("/rewarded-interstitial/v1/info/unit/{unitId}/networkGroup/{networkGroup}")
    Executor<RewardedInterstitialUnitInfo> getRewardedInterstitialUnitInfo(@Path("unitId") String unitId,
                                        @Path("networkGroup") String NetworkGroup,
                                        @Query("childYN") String childYN,
                                        @Query(value = "userId", encoded = true) String userId,
                                        @Query("customData") String customData);

    @POST("/rewarded-interstitial/statistics/unit/{unitId}/network/{networkId}/instance/{instanceName}/view")
    Executor<Void> postRewardedInterstitialStatsView(@Path("unitId") String unitId,
                                                     @Path("networkId") String networkId,
                                                     @Path("instanceName") String instanceName,
                                                     @Field(value = "userId", encoded = true) String userId,
                                                     @Field("trId") String traceId);

    /**
     * Same shape as postRequestReward, under the rewarded-interstitial route.
     */
    @POST("/rewarded-interstitial/reward/{unitId}/{network}/{instanceName}")
    Executor<Void> postRequestRewardedInterstitialReward(@Path("unitId") String unitId,
                                     @Path("network") String network,
                                     @Path("instanceName") String instanceName,
                                     @Field("token") String token,
                                     @Field("userId") String userId);


    /**
     * Although it is a POST, every input is a query parameter: userId, an emulator flag, the
     * device model and the installer name.
     */
    @POST("/offerwall/v5/validateClient")
    Executor<OfferwallEntryValidationResult> postValidateClient(@Query(value = "userId", encoded = true) String userId,
                                                                @Query("emulator") boolean emulator,
                                                                @Query("model") String model,
                                                                @Query("installerName") String installerName
    );

    /**
     * groupId and campaignKey fill the path in that order, and userId and network go as queries,
     * the same inputs as postCampaignDoneResult.
     */
    @POST("/offerwall/v6/campaign/{groupId}/{campaignKey}")
    Executor<OfferwallItemDetail> postOfferwallV2ItemDetail(@Path("groupId")int groupId,
                                                            @Path("campaignKey") String campaignKey,
                                                            @Query(value = "userId", encoded = true) String userId,
                                                            @Query("network")String network
    );

    /**
     * Takes only unitId and childYN, with no userId, unlike the v5 getOfferwallUnitInfo.
     */
    @POST("/offerwall/v6/info/unit/{unitId}")
    Executor<OfferwallV2UnitInfo> postOfferwallV2UnitInfo(@Path("unitId") String unitId,
                                                          @Query("childYN") String childYN
    );

    /**
     * tabName selects the route. The two require flags sit beside topCarouselResult and
     * tabCurationResult in the returned TabItems. topCarouselItems, tabCurationItems and
     * lastItemKeys carry the encoded flag. lastItemKeys and itemCount go out with each request,
     * while TabItems.lastPage comes back in the response.
     */
    @POST("/offerwall/v6/{tabName}/items")
    Executor<TabItems> postOfferwallV2TabItems(@Path("tabName") String tabName,
                                               @Query(value = "userId", encoded = true) String userId,
                                               @Query("requireTopCarousel") boolean requireTopCarousel,
                                               @Query("requireTabCuration") boolean requireTabCuration,
                                               @Query(value = "topCarouselItems", encoded = true) String topCarouselItems,
                                               @Query(value = "tabCurationItems", encoded = true) String tabCurationItems,
                                               @Query("tabOrderType") String tabOrderType,
                                               @Query(value = "lastItemKeys", encoded = true) String lastItemKeys,
                                               @Query("itemCount") int itemCount
    );

}
