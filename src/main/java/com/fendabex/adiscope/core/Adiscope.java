package com.fendabex.adiscope.core;

import app.core.AdManager;
import app.core.AdapterLoader;

import android.app.Activity;
import android.content.Context;

import com.fendabex.adiscope.OptionSetter;
import com.fendabex.adiscope.adevent.AdEvent;
import com.fendabex.adiscope.interstitial.InterstitialAd;
import com.fendabex.adiscope.listener.AdiscopeInitializeListener;
import com.fendabex.adiscope.model.IUnitStatus;
import com.fendabex.adiscope.offerwall.OfferwallAd;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.rewardedinterstitial.RewardedInterstitialAd;
import com.fendabex.adiscope.util.Utils;

/**
 * Adiscope SDK Public API Class
 */
public class Adiscope {

    /**
     * Initialize the Ad SDK
     *
     * @param activity Main activity
     * @param listener Result listener
     */
    public static void initialize(Activity activity, AdiscopeInitializeListener listener) {
        AdManager.getInstance().initialize(activity, listener);
    }

    /**
     * Initialize the Ad SDK
     *
     * @param activity      Main activity
     * @param listener      Result listener
     * @param testDeviceIds Test device ids
     */
    public static void initialize(Activity activity, AdiscopeInitializeListener listener, final String testDeviceIds) {
        AdManager.getInstance().initialize(activity, listener, testDeviceIds);
    }

    /**
     * Initialize the Ad SDK
     *
     * @param activity           Main activity
     * @param listener           Result listener
     * @param gsonJSONFile       Gson JSON file
     * @param debugDeviceIdsFile Debug device ids file
     */
    public static void initialize(Activity activity, AdiscopeInitializeListener listener, final String gsonJSONFile, final String debugDeviceIdsFile) {
        AdManager.getInstance().initializeFromMetaData(activity, listener, gsonJSONFile, debugDeviceIdsFile);
    }

    /**
     * Initialize the Ad SDK
     * @deprecated
     *
     * @param activity Main activity
     * @param sdkKey   SDK key
     * @param extra    Extra value
     * @param listener Result listener
     */
    @Deprecated
    public static void initialize(Activity activity, String sdkKey, final String extra, final AdiscopeInitializeListener listener) {
        AdManager.getInstance().initialize(activity, sdkKey, extra, listener);
    }

    /**
     * @deprecated
     * Initialize the Ad SDK
     *
     * @param activity Main activity
     * @param sdkKey   SDK key
     * @param extra1   Extra value
     * @param extra2   Extra value
     * @param listener Result listener
     */
    @Deprecated
    public static void initialize(Activity activity, String sdkKey, final String extra1, final String extra2, final AdiscopeInitializeListener listener) {
        AdManager.getInstance().initialize(activity, sdkKey, extra1, extra2, listener);
    }

    /**
     * @deprecated
     * Initialize the Ad SDK
     *
     * @param activity     Main activity
     * @param sdkKey       SDK key
     * @param extra1       Extra value
     * @param extra2       Extra value
     * @param listEvtValue Event value list
     * @param listener     Result listener
     */
    @Deprecated
    public static void initialize(Activity activity, String sdkKey, final String extra1, final String extra2, final String listEvtValue, final AdiscopeInitializeListener listener) {
        AdManager.getInstance().initializeSdk(activity, sdkKey, extra1, extra2, listEvtValue, listener);
    }

    /**
     * This method checks is the SDK initialized
     *
     * @return True if initialized
     */
    public static boolean isInitialized() {
        return AdManager.getInstance().isInitialized();
    }

    /**
     * This method returns the SDK version
     *
     * @return SDK version
     */
    public static String getSDKVersion() {
        return Utils.getSdkVersion();
    }

    /**
     * Get versions of all networks
     *
     * @return Network versions
     */
    public static String getNetworkVersions() {
        return AdapterLoader.getAdapterVersionsJson();
    }

    /**
     * Get Unity SDK version (used only in Unity environment)
     *
     * @return SDK Version
     */
    @SuppressWarnings("unused")
    public static String getUnitySDKVersion(final Context context) {
        return Utils.getUnitySdkVersion(context);
    }

    /**
     * Get reason of initialize fail
     *
     * @return Fail log
     */
    public static String getInitializeFailLog() {
        return AdManager.getInstance().getInitFailInfo();
    }

    /**
     * Set user id
     *
     * @param userId User id
     * @return True if success
     */
    public static boolean setUserId(String userId) {
        return AdManager.getInstance().setUserId(userId);
    }

    /**
     * Send current activity
     *
     * @param activity Current activity
     */
    @SuppressWarnings("unused")
    public static void sendCurrentActivity(Activity activity) {
        AdManager.getInstance().setLastActivity(activity);
    }


    /**
     * Set the app server callback parameter
     *
     * @param data Callback parameter
     */
    @SuppressWarnings("unused")
    public static void setRewardedCheckParam(String data) {
        AdManager.getInstance().setRewardedCheckParam(data);
    }

    /**
     * This method is used for developers to get a reward video instance
     *
     * @param activity Current activity
     * @return RewardedVideoAd instance
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(final Activity activity) {
        return AdManager.getInstance().getRewardedVideoAdInstance(activity);
    }

    /**
     * This method is used for developers to get a rewarded interstitial instance
     *
     * @param activity Current activity
     * @return RewardedInterstitialAd instance
     */
    public static RewardedInterstitialAd getRewardedInterstitialAdInstance(final Activity activity) {
        return AdManager.getInstance().getRewardedInterstitialAdInstance(activity);
    }

    /**
     * This method is used for developers to get a interstitial instance
     *
     * @param activity Current activity
     * @return InterstitialAd instance
     */
    public static InterstitialAd getInterstitialAdInstance(final Activity activity) {
        return AdManager.getInstance().getInterstitialAdInstance(activity);
    }

    /**
     * This method is used for developers to get instance of AD event
     *
     * @param activity Main activity
     * @return AdEvent instance
     */
    public static AdEvent getAdEventInstance(final Activity activity) {
        return AdManager.getInstance().getAdEventInstance(activity);
    }

    /**
     * This method is used for developers to get instance of the offerwall
     *
     * @param activity Main activity
     * @return Requested offerwall
     */
    public static OfferwallAd getOfferwallAdInstance(final Activity activity) {
        return AdManager.getInstance().getOfferwallAdInstance(activity);
    }

    /**
     * Get the option setter
     * @param activity Current activity
     * @return OptionSetter instance
     */
    public static OptionSetter getOptionSetterInstance(final Activity activity) {
        return AdManager.getInstance().getOptionSetter(activity);
    }

    /**
     * get status of Ad unit
     *
     * @param unitId Unit id
     * @param unitStatus Result listener
     */
    public static void getUnitStatus(final String unitId, final IUnitStatus unitStatus) {
        AdManager.getInstance().getUnitStatus(unitId, unitStatus);
    }
}
