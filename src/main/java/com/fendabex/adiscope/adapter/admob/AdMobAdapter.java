/*
 * Connects a mediation framework to the Google Mobile Ads SDK for three ad formats: rewarded
 * video, interstitial and rewarded interstitial. Rewarded video runs through the base class's
 * forwarder and unit map. This class only builds the requests and starts the shows. Interstitial
 * and rewarded-interstitial ads are cached in their own maps after a successful load and removed
 * after a show attempt. The initialize methods store the activity, listener and server parameters,
 * and the load paths read them, so those initialize calls must come first. Request configuration
 * and app volume are global SDK settings, so each load or show overwrites what the previous one
 * set.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdListener;
import com.fendabex.adiscope.util.OpenLogger;
import com.fendabex.adiscope.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The base class is typed with the forwarder and RewardedAd. It owns mActivity, mForwarder,
 * mInitServerParameters and mRewardVideoMap. This class adds the interstitial and
 * rewarded-interstitial contracts on top.
 */
public class AdMobAdapter extends AbsMediationRewardedVideoAdAdapter<AdMobMediationEventForwarder, RewardedAd> implements MediationInterstitialAdAdapter, IMediationRewardedInterstitialAdAdapter {
	/**
	 * Server-parameter key read by initRequestConfig. Only the exact value "NO" marks traffic as
	 * not child-directed. Any other non-empty value marks it as child-directed.
	 */
	private static final String CHILD_YN = "child_yn";
	private static final String CHILD_NO = "NO";
	private static final String UNIT_ID = "unit_id";
	private static final String OPT_MAX_AD_CONTENT_RATING = "max_ad_content_rating";
	private static final long LOAD_TIMEOUT_SEC = 10L;
	/**
	 * Empty array, so getRequiredPermissions asks the host for no runtime permissions.
	 */
	private final String[] dangerousPermissions = new String[]{};

	/**
	 * These three rewarded-interstitial fields are set only by initializeAdapter, and the
	 * rewarded-interstitial init, load and show paths dereference them.
	 */
	private Activity mRewardedInterstitialActivity;
	private Bundle mServerParameters;
	private Bundle mRewardedInterstitialServerParameters;
	private MediationInterstitialAdListener mInterstitialListener;
	private IMediationRewardedInterstitialAdListener mRewardedInterstitialListener;

	/**
	 * Keyed by the interstitial placement id. A present key means a loaded ad is waiting to be
	 * shown.
	 */
	private final Map<String, InterstitialAd> mInterstitialMap = new HashMap<>();
	/**
	 * Keyed by the rewarded-interstitial instance's unit id, not by the server-parameter placement
	 * id used to load it.
	 */
	private final Map<String, RewardedInterstitialAd> loadedRewardedInterstitialMap = new HashMap<>();
	private boolean isInitializedAdapter = false;
	/**
	 * Shared by both init callbacks and also updated by isSDKInitialized. Once it is true,
	 * onInitializationSucceeded is not sent again from either format's callback.
	 */
	private boolean isInitialized = false;

	private final String PRICE_FLOOR_DEFAULT = "0";
	private final String PRICE_FLOOR_KEY = "priceFloor";

	@Override
	protected void loadPlacement(UnitInfo.NetworkMeta networkMeta) {
		// A missing or empty unit id makes this method return without loading and without calling
		// any listener.
		String unitId = networkMeta.getServerParameters().get(UNIT_ID);
		if (unitId != null && !unitId.isEmpty()) {
			boolean isVolumeOff = networkMeta.getIsVolumeOff();
			// App volume is global in the SDK, so this also affects any other format shown
			// afterwards.
			MobileAds.setAppVolume(isVolumeOff ? 0f : 1f);

			// The "admobdf" network sends a price floor in network extras and reports through the
			// bid listener instead of the plain load listener.
			if (networkMeta.getNetworkName().equals("admobdf")) {
				String sPriceFloor = networkMeta.getServerParameters().get( PRICE_FLOOR_KEY );
				if ( TextUtils.isEmpty(sPriceFloor)) sPriceFloor = PRICE_FLOOR_DEFAULT; // IF priceFloor  is not passed, set default value to 0.
				// The floor is scaled by 100 before sending; for example, "1.5" becomes 150.0 and
				// is sent as "150.0". A non-numeric value makes Double.parseDouble throw
				// NumberFormatException out of this method.
				double nPriceFloor = Double.parseDouble(sPriceFloor) * 100;
				Bundle extras = new Bundle();
				extras.putString("rusd", String.valueOf( nPriceFloor ));
				AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle( com.google.ads.mediation.admob.AdMobAdapter.class, extras).build();

				RewardedAd.load(mActivity, unitId, request, mForwarder.getNetworkLoadBidListener());

			}
			else {
				AdRequest request = new AdRequest.Builder().build();
				RewardedAd.load(mActivity, unitId, request, mForwarder.getNetworkLoadListener());
			}
		}
	}

	@Override
	protected void showPlacement(RewardedAd rewardedAd, String unitId, UnitInfo.NetworkMeta networkMeta) {
		// The content callback must be attached before show so that open, close and failure events
		// reach the forwarder.
		rewardedAd.setFullScreenContentCallback(mForwarder.getNetworkShowListener());
		rewardedAd.show(mActivity, mForwarder.getNetworkRewardListener());
	}

	@Override
	protected AdMobMediationEventForwarder getMediationEventForwarder() {
		// Created lazily with whatever mActivity holds at the first call, then reused on every
		// later call.
		if (mForwarder == null)
			mForwarder = new AdMobMediationEventForwarder(mActivity);
		return mForwarder;
	}



	@Override
	public void sdkInitialize(MediaInfo.NetworkMeta info) {

		_sdkInitialize();
	}

	@Override
	public void sdkInitialize(UnitInfo.NetworkMeta meta) {

		_sdkInitialize();
	}

	/**
	 * Both sdkInitialize overloads end here and ignore their argument. Request configuration is
	 * applied from the base class's init parameters before the SDK starts.
	 */
	private void _sdkInitialize() {
		initRequestConfig(mInitServerParameters);

		MobileAds.initialize(mActivity, mForwarder.getNetworkInitListener());


	}

	@Override
	public String getName() {
		return "admob";
	}

	@Override
	public String getVersionName() {
		return "23.5.0.0";
	}

	@Override
	public String getPlacementIdKey() {
		return UNIT_ID;
	}

	@Override
	public void setAdiscopeTraceId(String traceId) {

	}

	@Override
	public String[] getRequiredPermissions() {
		return dangerousPermissions;
	}

	/**
	 * Reports readiness from the SDK's status for the MobileAds entry. It also copies that result
	 * into isInitialized.
	 */
	@Override
	public boolean isSDKInitialized() {
		boolean isInit = false;
		// Any exception while reading the status, such as a missing status or entry, is swallowed
		// and the result stays false.
		try {
			Map<String, AdapterStatus> statusMap = MobileAds.getInitializationStatus().getAdapterStatusMap();
			isInit = statusMap.get("com.google.android.gms.ads.MobileAds").getInitializationState() == AdapterStatus.State.READY;
			isInitialized = isInit;
		} catch (Exception ex) {
		}

		return isInit;
	}

	@Override
	public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
		String unitId = networkMeta.getServerParameters().get(UNIT_ID);

		// A unit counts as loaded only when the base class's map holds a non-null ad for it.
		return unitId != null && !unitId.isEmpty() && mRewardVideoMap.containsKey(unitId) && mRewardVideoMap.get(unitId) != null;
	}

	@Override
	public void loadAdCancel(UnitInfo.NetworkMeta networkMeta) {


	}

	/**
	 * The cache is looked up with the instance's placement id; the unitId argument is not used. A
	 * missing entry is reported as INTERNAL_ERROR, and a null entry as MEDIATION_ERROR.
	 */
	@Override
	public void showInterstitial(String unitId, InterstitialInfo.InstanceMeta instanceMeta) {
		Bundle bundle = new Bundle();

		String placementId = instanceMeta.getPlacementId();

		if (mInterstitialMap.containsKey(placementId)) {
			// Returning here skips the removal below, so a backgrounded attempt keeps the cached
			// ad for a later show.
			if (!Utils.isApplicationInForeground(mActivity)) {
				bundle.putString("network_desc", "interstitial.show was called when app is in background");
				mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
				return;
			}

			InterstitialAd mInterstitialAd = mInterstitialMap.get(placementId);
			if (mInterstitialAd != null) {
				// Events from this show reach the forwarder attached when the ad loaded in
				// _loadInterstitial.
				mInterstitialAd.show(mActivity);
			} else {
				bundle.putString("network_desc", "interstitial instant not loaded");
				mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
			}
		} else {
			bundle.putString("network_desc", "interstitial instant not found");
			mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.INTERNAL_ERROR, bundle);
		}

		// This unit's ad is dropped after every show attempt, including failed ones, so it must be
		// loaded again before its next show.
		mInterstitialMap.remove(placementId);

	}

	@Override
	public void onPause() {


	}

	@Override
	public void onResume() {


	}

	@Override
	public void onDestroy() {


	}

	@Override
	public void loadInterstitial(final InterstitialInfo.InstanceMeta instanceMeta) {
		// Reads server parameters stored by initializeInterstitial, so that call must come first.
		// If the SDK is already ready, it loads directly. Otherwise it initializes first and loads
		// only if the SDK then reports READY.
		initRequestConfig(mServerParameters);
		if (isSDKInitialized()) {
			_loadInterstitial(instanceMeta);
		} else {
			MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
					boolean isInit = statusMap.get("com.google.android.gms.ads.MobileAds").getInitializationState().equals(AdapterStatus.State.READY);

					if (isInit) {
						// Success is announced only once across both formats. The load still runs
						// when another path has already set the flag.
						if (!isInitialized) {
							isInitialized = true;
							mInterstitialListener.onInitializationSucceeded(AdMobAdapter.this, instanceMeta);
						}
						AdMobAdapter.this._loadInterstitial(instanceMeta);
					} else {
						// On failed initialization nothing is loaded, and the listener hears only
						// onInitializationFailed.
						mInterstitialListener.onInitializationFailed(AdMobAdapter.this, AdiscopeError.MEDIATION_ERROR, instanceMeta);
					}
				}
			});
		}
	}

	@Override
	public boolean isInitializedAdapter() {
		return isInitializedAdapter;
	}

	@Override
	public boolean isInitializedInterstitial() {
		// Always reports true, so the caller never waits on a separate interstitial setup step.
		return true;
	}

	@Override
	public String getInterstitialPlacementId() {
		return UNIT_ID;
	}

	@Override
	public String getRewardedInterstitialPlacementId() {
		return UNIT_ID;
	}

	@Override
	public boolean isLoadedInterstitial(InterstitialInfo.InstanceMeta instanceMeta) {
		String placementId = instanceMeta.getPlacementId();

		// Only key presence is checked. An entry mapped to null would still count as loaded here,
		// while showInterstitial would then report it as not loaded.
		return mInterstitialMap.containsKey(placementId);
	}

	@Override
	public void loadInterstitialCancel(InterstitialInfo.InstanceMeta instanceMeta) {

	}

	@Override
	public void initializeAdapter(Activity activity, IMediationRewardedInterstitialAdListener listener, Bundle serverParameters) {
		// Only stores state and sets isInitializedAdapter; the SDK itself is started later by
		// initializeRewardedInterstitial.
		mRewardedInterstitialActivity = activity;
		mRewardedInterstitialListener = listener;
		mRewardedInterstitialServerParameters = serverParameters;
		isInitializedAdapter = true;
	}

	@Override
	public void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle serverParameters) {
		// mActivity is shared with the rewarded-video path and with the forwarder created in
		// getMediationEventForwarder.
		mActivity = activity;
		mInterstitialListener = listener;
		mServerParameters = serverParameters;
	}

	@Override
	public void initializeRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta instance) {
		// Depends on fields stored by initializeAdapter. If isInitialized is already true, for
		// example from the interstitial path, a READY result sends no success callback to this
		// listener.
		initRequestConfig(mRewardedInterstitialServerParameters);
		MobileAds.initialize(mRewardedInterstitialActivity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				boolean isInit = statusMap.get("com.google.android.gms.ads.MobileAds").getInitializationState().equals(AdapterStatus.State.READY);
				if (isInit) {
					if (!isInitialized) {
						isInitialized = true;
						mRewardedInterstitialListener.onInitializationSucceeded(AdMobAdapter.this, instance);
					}
				} else {
					mRewardedInterstitialListener.onInitializationFailed(AdMobAdapter.this, AdiscopeError.MEDIATION_ERROR, instance);
				}
			}
		});

	}

	@Override
	public boolean isInitializedRewardedInterstitial() {
		return isSDKInitialized();
	}

	@Override
	public boolean isLoadedRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta instance) {
		return loadedRewardedInterstitialMap.containsKey(instance.getUnitId());
	}

	@Override
	public void loadRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta instance) {
		// An ad that is already cached is reported as loaded immediately, without a new request.
		if (isLoadedRewardedInterstitial(instance)) {
			mRewardedInterstitialListener.onLoaded(instance);
		} else {
			// The ad unit comes from the server parameters under the unit_id key. The cache below
			// is keyed by instance.getUnitId().
			String placementId = instance.getServerParameters().get(getPlacementIdKey());
			if (placementId != null && !placementId.isEmpty()) {
				RewardedInterstitialAd.load(mRewardedInterstitialActivity, placementId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
						// The show callback is bound to this instance when the ad loads, so later
						// show events carry this instance's unit id.
						rewardedInterstitialAd.setFullScreenContentCallback(getRewardedInterstitialShowListener(instance));
						loadedRewardedInterstitialMap.put(instance.getUnitId(), rewardedInterstitialAd);
						mRewardedInterstitialListener.onLoaded(instance);
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						OpenLogger.logw("admob.RewardedInterstitialAd.onAdFailedToLoad. adUnitId: " + placementId + ", errorCode: " + loadAdError.getCode());
						Bundle bundle = new Bundle();
						bundle.putInt("network_error_code", loadAdError.getCode());
						bundle.putString("network_desc", loadAdError.getMessage());

						// Only the SDK's no-fill code maps to RESULT_NO_FILL; every other load
						// error becomes RESULT_COMMON_FAIL.
						if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
							bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
						} else {
							bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
						}

						mRewardedInterstitialListener.onFailedToLoad(instance, AdiscopeError.MEDIATION_ERROR, bundle);
					}
				});
			} else {
				// A blank placement is treated as a server-setting problem, and no request is
				// sent.
				Bundle bundle = new Bundle();
				bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
				bundle.putString("PLACEMENT_EMPTY_PLACEMENT_ID", getPlacementIdKey());
				bundle.putString("desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
				mRewardedInterstitialListener.onFailedToLoad(instance, AdiscopeError.SERVER_SETTING_ERROR, bundle);
			}
		}
	}

	@Override
	public void showRewardedInterstitial(final String placementId, Activity activity, RewardedInterstitialUnitInfo.NetworkMeta instance) {
		Bundle extra = new Bundle();
		if (isLoadedRewardedInterstitial(instance)) {
			// As with interstitials, this early return leaves the cached ad in place. Every other
			// branch reaches the removal at the end.
			if (!Utils.isApplicationInForeground(activity)) {
				extra.putString("network_desc", "rewarded interstitial.show was called when app is in background");
				mRewardedInterstitialListener.onAdFailedToShow(placementId, instance, AdiscopeError.MEDIATION_ERROR, extra);
				return;
			}

			RewardedInterstitialAd rewardedInterstitialAd = loadedRewardedInterstitialMap.get(placementId);
			if (rewardedInterstitialAd != null) {
				boolean isVolumeOff = instance.getIsVolumeOff();
				// Volume is set just before show because another format may have changed the
				// global setting since this ad loaded.
				MobileAds.setAppVolume(isVolumeOff ? 0f : 1f);
				rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
					@Override
					public void onUserEarnedReward(RewardItem rewardItem) {
						// Wraps the SDK's reward in the framework's RewardItem type, passing the
						// amount and type straight through.
						mRewardedInterstitialListener.onRewarded(placementId, instance, new com.fendabex.adiscope.reward.RewardItem() {
							@Override
							public long getAmount() {
								return rewardItem.getAmount();
							}

							@Override
							public String getType() {
								return rewardItem.getType();
							}
						});
					}
				});
			} else {
				extra.putString("network_desc", "rewarded interstitial instant not loaded");
				mRewardedInterstitialListener.onAdFailedToShow(placementId, instance, AdiscopeError.MEDIATION_ERROR, extra);
			}
		} else {
			extra.putString("network_desc", "rewarded interstitial instant not found");
			mRewardedInterstitialListener.onAdFailedToShow(placementId, instance, AdiscopeError.MEDIATION_ERROR, extra);
		}

		// The entry is dropped after any attempt that passed the foreground check, including a
		// failed one, so the next show needs a new load.
		loadedRewardedInterstitialMap.remove(instance.getUnitId());
	}

	/**
	 * Maps SDK full-screen events to the rewarded-interstitial listener, using the instance's unit
	 * id as the placement. Impressions go only to the superclass and are not forwarded.
	 */
	private FullScreenContentCallback getRewardedInterstitialShowListener(final RewardedInterstitialUnitInfo.NetworkMeta instance) {
		return new FullScreenContentCallback() {
			@Override
			public void onAdClicked() {
				mRewardedInterstitialListener.onAdClicked(instance.getUnitId(), instance);
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				mRewardedInterstitialListener.onAdClosed(instance.getUnitId(), instance);
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				Bundle bundle = new Bundle();
				bundle.putInt("network_error_code", adError.getCode());
				bundle.putString("network_desc", adError.getMessage());
				mRewardedInterstitialListener.onAdFailedToShow(instance.getUnitId(), instance, AdiscopeError.MEDIATION_ERROR, bundle);
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
			}

			@Override
			public void onAdShowedFullScreenContent() {
				mRewardedInterstitialListener.onAdOpened(instance.getUnitId(), instance);
			}
		};
	}

	private void _loadInterstitial(final InterstitialInfo.InstanceMeta instanceMeta) {
		// The placement id doubles as the SDK ad unit id and as the cache key.
		final String adUnitId = instanceMeta.getPlacementId();

		if (!TextUtils.isEmpty(adUnitId)) {
			MobileAds.setAppVolume(instanceMeta.getIsVolumeOff() ? 0f : 1f);
			// An ad that is already cached is reported as loaded straight away, without a new
			// request or a new forwarder.
			if (!mInterstitialMap.containsKey(adUnitId)) {
				AdRequest adRequest = new AdRequest.Builder().build();

				// A fresh forwarder is created for each request and bound to the listener, this
				// adapter and the unit id. It serves as both the load result relay and the ad's
				// content callback.
				final AdMobInterstitialMediationEventForwarder forwarder = new AdMobInterstitialMediationEventForwarder(mActivity, mInterstitialListener, this, adUnitId);

				forwarder.setInstanceMeta(instanceMeta);

				InterstitialAd.load(mActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						OpenLogger.logw("admob.InterstitialAd.onAdFailedToLoad. adUnitId: " + adUnitId + ", errorCode: " + loadAdError.getCode());

						Bundle bundle = new Bundle();
						bundle.putString("network_desc", loadAdError.getMessage());
						bundle.putInt("network_error_code", loadAdError.getCode());

						if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
							bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
						} else {
							bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
						}

						forwarder.onAdFailedToLoad(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
					}

					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						super.onAdLoaded(interstitialAd);
						OpenLogger.logw("admob.InterstitialAd.onAdLoaded. adUnitId: " + adUnitId);

						interstitialAd.setFullScreenContentCallback(forwarder);

						// The ad is cached before the forwarder is told, so isLoadedInterstitial
						// is already true when the listener hears onAdLoaded.
						mInterstitialMap.put(adUnitId, interstitialAd);
						forwarder.onAdLoaded(instanceMeta);
					}
				});
			} else {
				mInterstitialListener.onAdLoaded(instanceMeta);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
			bundle.putString("PLACEMENT_EMPTY_PLACEMENT_ID", getPlacementIdKey());
			// Records how many server parameters arrived, which helps explain why the placement
			// key was missing.
			bundle.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", instanceMeta.getServerParameters().entrySet().size());
			bundle.putString("desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
			mInterstitialListener.onAdFailedToLoad(instanceMeta, AdiscopeError.SERVER_SETTING_ERROR, bundle);
		}
	}

	/**
	 * The defaults, -1 (the SDK's unspecified tag) and rating G, apply when child_yn is empty.
	 * "NO" gives FALSE with rating MA, and any other value such as "Y" gives TRUE with rating G.
	 */
	private void initRequestConfig(Bundle serverParameters) {
		String child_yn = serverParameters.getString(CHILD_YN);
		int tagForChildDirected = -1;
		String maxContentRating = RequestConfiguration.MAX_AD_CONTENT_RATING_G;
		if (!TextUtils.isEmpty(child_yn)) {
			tagForChildDirected = child_yn.equals(CHILD_NO) ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;
			maxContentRating = (tagForChildDirected == RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE) ? RequestConfiguration.MAX_AD_CONTENT_RATING_MA : RequestConfiguration.MAX_AD_CONTENT_RATING_G;
		}
		RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
		configurationBuilder.setTagForChildDirectedTreatment(tagForChildDirected);
		configurationBuilder.setMaxAdContentRating(maxContentRating);
		RequestConfiguration requestConfig = configurationBuilder.build();
		// The configuration is global, so it governs every later request from every format until
		// the next call replaces it.
		MobileAds.setRequestConfiguration(requestConfig);
	}

	private void removeRewardedInstance(String unitId) {
		mRewardVideoMap.remove(unitId);
	}

	/**
	 * Static debug helper. It initializes the SDK, then opens the ad inspector on the UI thread
	 * and only logs any error that is returned.
	 */
	public static void showDebug(Activity activity) {
		MobileAds.initialize(activity, initializationStatus -> {
			try {
				activity.runOnUiThread(() -> {
					MobileAds.openAdInspector(activity, error -> {
						if (error != null) {
							// Error will be non-null if ad inspector closed due to an error.
							Log.d("AdMobAdapter", "showDebug: " + error.getCode() + " - " + error.getMessage());
						}
					});
				});
			} catch (Exception e) {
				Log.d("AdMobAdapter", "showDebug error: " + e.getLocalizedMessage());
			}
		});
	}
}
