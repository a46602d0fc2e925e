/*
 * Translates MBridge SDK callbacks into calls on the mediation layer's init, load and show
 * listeners. The SDK listeners are created lazily on first request and then reused, so the adapter
 * hands the same instances to every init and load. Load success is reported from
 * onVideoLoadSuccess, and failures are classified as no fill or common fail from the SDK message.
 * Show callbacks map to opened, show failed, clicked, rewarded and closed, and every forward is
 * skipped when the target listener is null.
 */
package com.fendabex.adiscope.adapter.mobvista;

import android.app.Activity;
import android.os.Bundle;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.util.OpenLogger;

public class MobVistaMediationEventForwarder extends AbsMediationEventForwarder<SDKInitStatusListener, RewardVideoListener, Void, Void> {

    /**
     * The activity is passed on to the base class.
     */
    public MobVistaMediationEventForwarder(Activity activity) {

        super(activity);
    }

    @Override
    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    @Override
    public SDKInitStatusListener getNetworkInitListener() {
        // Built only when absent, so repeated calls keep the first listener.
        if (networkInitListener == null) {

            networkInitListener = new SDKInitStatusListener() {
                @Override
                public void onInitFail(String msg) {

                    if (initAdapterListener != null) {
                        // A failure is reported as false; the SDK's message is not forwarded.
                        initAdapterListener.onResultInit(false);
                    }
                }

                @Override
                public void onInitSuccess() {

                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(true);
                    }
                }
            };
        }

        // Returned through the base class getter rather than the field directly.
        return super.getNetworkInitListener();
    }



    @Override
    public RewardVideoListener getNetworkLoadListener() {
        if (networkLoadListener == null) {

            networkLoadListener = new RewardVideoListener() {
                // Only logs; success is forwarded from onVideoLoadSuccess, once the video data has
                // loaded.
                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {

                    // 광고가 로드되었으면 호출
                    OpenLogger.logw("Mobvista.RewardVideoListener.onLoadSuccess : " + mBridgeIds.getPlacementId());
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {

                    // 광고 데이터가 로드되었으면 호출
                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoLoadSuccess : " + mBridgeIds.getPlacementId());

                    if (loadAdapterListener != null) {
                        loadAdapterListener.onSuccessLoad();
                    }
                }

                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String msg) {

                    // 비디오 광고 데이터 로딩 실패
                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoLoadFail no isLoaded");
                    if (loadAdapterListener != null) {

                        Bundle extra = new Bundle();
                        // The raw SDK message is kept under network_desc for both outcomes.
                        extra.putString("network_desc", msg);

                        // No fill needs the suffix to appear after the first character. A message
                        // containing it further in gives a positive index and RESULT_NO_FILL. A
                        // message without it gives -1 and RESULT_COMMON_FAIL, as does a message
                        // that starts with it, which gives 0.
                        if (msg.lastIndexOf(MobVistaAdapter.MOBVISTA_NO_FILL_ERROR_MSG_SUFFIX) > 0) {
                            extra.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                        } else {
                            extra.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                        }

                        // Both outcomes are reported as MEDIATION_ERROR; the result code in the
                        // extras tells them apart.
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, extra);
                    }

                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    // 광고가 열리면 호출 (전면 광고)

                    if (showAdapterListener != null) {
                        showAdapterListener.onAdOpened();
                    }

                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, final String msg) {
                    // 광고 재생하려했지만 실패하면 호출

                    OpenLogger.logw("Mobvista.RewardVideoListener.onShowFail : " + msg);

                    if (showAdapterListener != null) {
                        Bundle extra = new Bundle();
                        extra.putString("network_desc", msg);

                        // The SDK message travels in network_desc together with MEDIATION_ERROR.
                        showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, extra);
                    }
                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, final RewardInfo mbridgeRewardInfo) {
                    // 광고가 닫히면 호출 ( mbridgeRewardInfo 를 이용해서 리워드 정보 확인 가능 )

                    if (showAdapterListener != null) {

                        // The reward is granted only for a complete view and always before
                        // onAdClosed, which fires on every close whether rewarded or not.
                        if (mbridgeRewardInfo.isCompleteView()) {
                            showAdapterListener.onRewarded(
                                    new RewardItem() {
                                        @Override
                                        public String getType() {
                                            return mbridgeRewardInfo.getRewardName();
                                        }

                                        @Override
                                        public long getAmount() {
                                            // The amount is parsed from the SDK's string on each
                                            // call: "10" gives 10.
                                            return Long.parseLong(mbridgeRewardInfo.getRewardAmount());
                                        }
                                    }
                            );
                        }

                        showAdapterListener.onAdClosed();
                    }
                }

                // Only logs; completion alone grants nothing, and the reward waits for onAdClose.
                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    // 영상이 완료되면 호출

                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoComplete placementId: " + mBridgeIds.getPlacementId() + ", unitId: " + mBridgeIds.getUnitId());
                }

                // Only logs; no listener is notified.
                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    // 엔드 카드가 보여지면 호출

                    OpenLogger.logw("Mobvista.RewardVideoListener.onEndcardShow placementId: " + mBridgeIds.getPlacementId() + ", unitId: " + mBridgeIds.getUnitId());

                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {

                    OpenLogger.logw("Mobvista.RewardVideoListener.onVideoAdClicked placementId: " + mBridgeIds.getPlacementId() + ", unitId: " + mBridgeIds.getUnitId());

                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClick();
                    }
                }
            };
        }

        // Returns the cached field directly, unlike getNetworkInitListener.
        return networkLoadListener;
    }
}
