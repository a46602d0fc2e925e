/*
 * Turns Chartboost SDK callbacks into calls on the Adiscope init, load and show listeners held by
 * the base class. Each getter builds its callback on first call and stores it in the base-class
 * field, so later calls return the same instance. ChartboostAdapter reads networkInitListener when
 * starting the SDK and networkRewardListener for every Rewarded it creates, so all placements
 * share one callback. An event is dropped when its listener is null at the moment it arrives.
 */
package com.fendabex.adiscope.adapter.chartboost

import android.app.Activity
import android.os.Bundle
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.callbacks.StartCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder

/**
 * Only the init and reward listener getters are overridden, and the two middle type arguments are
 * Void.
 */
class ChartboostMediationEventForwarder(
        activity: Activity
) : AbsMediationEventForwarder<StartCallback, Void, Void, RewardedCallback>(activity) {

    override fun getNetworkInitListener(): StartCallback {
        if (null == networkInitListener) {
            // A null error means the SDK started; any non-null error is reported as a bare false,
            // with no error details.
            this.networkInitListener  = StartCallback { error ->
                initAdapterListener?.let {
                    if (null == error) {
                        it.onResultInit(true)
                    } else {
                        it.onResultInit(false)
                    }
                }
            }
        }

        return networkInitListener as StartCallback
    }

    override fun getNetworkRewardListener(): RewardedCallback {
        if (null == networkRewardListener) {
             networkRewardListener = object : RewardedCallback {
                 // A click that arrives with an error is not forwarded at all.
                 override fun onAdClicked(event: ClickEvent, error: ClickError?) {
                     showAdapterListener?.let {
                         if (null == error) {
                             it.onAdClick()
                         }
                     }
                 }

                 override fun onAdDismiss(event: DismissEvent) {
                     showAdapterListener?.onAdClosed()
                 }

                 // A cache error becomes MEDIATION_ERROR with a Bundle that holds the error code's
                 // enum name under network_desc and its numeric code under network_error_code.
                 override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
                     loadAdapterListener?.let {
                         if (null == error) {
                             it.onSuccessLoad()
                         } else {
                             val bundle = Bundle()
                             bundle.putString("network_desc", error.code.name)
                             bundle.putInt("network_error_code", error.code.errorCode)
                             it.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
                         }
                     }
                 }

                 override fun onAdRequestedToShow(event: ShowEvent) {
                     // Do nothing
                 }

                 // A show error is packed into a Bundle in the same way as load failures, and
                 // onAdShowFailed is called instead of onAdOpened.
                 override fun onAdShown(event: ShowEvent, error: ShowError?) {
                     showAdapterListener?.let {
                         if (null == error) {
                             it.onAdOpened()
                         } else {
                             val bundle = Bundle()
                             bundle.putString("network_desc", error.code.name)
                             bundle.putInt("network_error_code", error.code.errorCode)
                             it.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle)
                         }
                     }
                 }

                 override fun onImpressionRecorded(event: ImpressionEvent) {
                     // Do nothing
                 }

                 override fun onRewardEarned(event: RewardEvent) {
                     showAdapterListener?.onRewarded(RewardEarned(event))
                 }
             }
        }

        return networkRewardListener as RewardedCallback
    }
}
