/*
 * Holds the process-wide state for the ad library behind one lazily created singleton: media id,
 * user id, session id, option flags and the activity passed to initialize. Initialization takes
 * credentials from the caller or from manifest meta-data. It records the init activity, starts
 * crash reporting and report storage, then hands the credentials to NetworkClient. Its callback
 * sets the initialized flag and, on success, starts the rewarded video networks, checks adapter
 * versions and clears cached offerwall flags. Each ad-type getter returns null until that flag is
 * set, then builds its object once. User and session values are joined into pipe-separated keys
 * for other code to send.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.adevent.AdEvent;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.util.DevUtils;
import com.fendabex.adiscope.interstitial.InterstitialAd;
import com.fendabex.adiscope.listener.AdiscopeInitializeListener;
import com.fendabex.adiscope.model.IUnitStatus;
import com.fendabex.adiscope.model.UnitStatus;
import com.fendabex.adiscope.offerwall.OfferwallAd;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.rewardedinterstitial.RewardedInterstitialAd;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import analytics.OfferwallPrefs;
import analytics2.ReportQueueManager;
import adevent.AdEventImpl;
import app.receiver.OfferwallAdImpl;
import app.transaction.TransactionManager;
import app.util.AdIdHelper;
import app.util.CrashReporter;
import app.util.DebugLog;
import mediation.RewardedAdFactory;
import mediation.RewardedVideoManager;
import mediation.interstitial.InterstitialMediator;
import rewardedinterstitial.RewardedInterstitialController;

public class AdManager {

	/**
	 * Created on the first getInstance call; lock also guards the initialized flag, writes to the
	 * session-failure flag and the lazy creation of each ad object.
	 */
	private static AdManager instance = null;
	private static final Object lock = new Object();
	private String mediaId = "";
	private String userId = "";
	private String extraInfo = "";
	private String sessionId = "";
	/**
	 * Unlike the other strings this starts as null, so getUserSegment returns null until
	 * setUserSegment runs.
	 */
	private String userSegment;
	private String childYn = "";
	private String callbackTag = "";
	private String rewardedCheckParam = "";
	private String subDomain = "";

	/**
	 * Set only from the NetworkClient completion callback built in initializeSdk.
	 */
	private boolean initialized;
	/**
	 * Keeps the lifecycle observer from being registered with the Application more than once when
	 * initialize runs repeatedly.
	 */
	private boolean lifecycleRegistered;
	private OfferwallAdImpl offerwallAd;
	private InterstitialMediator interstitialAd;
	private RewardedVideoAd rewardedVideoAd;
	private RewardedInterstitialAd rewardedInterstitialAd;
	private OptionSetterImpl optionSetter;
	private AdEvent adEvent;
	private Context appContext;
	/**
	 * Activity passed to initialize; before initialization finishes, the lifecycle callbacks may
	 * clear it or swap in a new instance of the same class.
	 */
	private Activity initActivity;

	/**
	 * Identity of the init activity (class name, hash code, task id), kept even after the
	 * reference is dropped so getInitFailInfo can report it; empty and -1 mean initialize has not
	 * recorded one.
	 */
	private String initActivityName = "";
	private int initActivityHash = -1;
	private int initActivityTaskId = -1;
	/**
	 * Same identity triple for the activity last passed to setLastActivity, reported by
	 * getInitFailInfo.
	 */
	private String lastActivityName = "";
	private int lastActivityHash = -1;
	private int lastActivityTaskId = -1;
	/**
	 * Failure flags checked by getInitFailInfo in priority order; secretKeyFailed is set when
	 * credentials are missing and cleared on the next initializeSdk call.
	 */
	private boolean secretKeyFailed;
	private boolean sessionInitFailed;
	/**
	 * Set by the lifecycle callbacks and not reset anywhere in this class, so they describe
	 * everything seen since registration.
	 */
	private boolean mainActivityRecreated;
	private boolean mainActivityDestroyed;
	private Activity lastActivity;

	private boolean volumeOff;

	/**
	 * Creates the singleton under lock so concurrent first calls all receive the same object.
	 */
	public static AdManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new AdManager();
			}
			return instance;
		}
	}

	/**
	 * Registers one Application-wide observer on the first non-null activity; later calls do
	 * nothing, and the observer keeps matching the init activity by class name.
	 */
	private void registerLifecycleCallbacks(Activity a) {
		if (a != null && !lifecycleRegistered) {
			a.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle bundle) {
					// Before initialization, another instance of the init activity's class with a
					// different hash code means that activity was recreated; the flag only feeds
					// getInitFailInfo.
					if(!isInitialized()) {
						if(initActivityName.equals(activity.getClass().getName()) && initActivityHash != activity.hashCode()) {
							mainActivityRecreated = true;
							DebugLog.logDebug("onActivityCreated " + activity + ", " + activity.hashCode() + ", " + activity.getTaskId());
						}
					}
					if(!isInitialized()) {
						// If the recorded instance was already destroyed (its reference cleared
						// below), the new instance of the same class becomes the init activity, so
						// a pending init can still hand one to initMediaInfo and the ad getters;
						// the crash report records the swap.
						if(initActivity == null && initActivityName.equals(activity.getClass().getName())) {
							CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler())
									.reportCrash(Thread.currentThread(), new Exception("change activity reference in not initialize state => " + activity));
							initActivity = activity;
							initActivityHash = activity.hashCode();
							appContext = activity.getApplicationContext();
						}
					}
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					// Matching by class name logs the destruction of any instance of that class,
					// but only the recorded instance (same hash) sets the flag.
					if(initActivityName.equals(activity.getClass().getName())) {
						if(initActivityHash == activity.hashCode()) {
							mainActivityDestroyed = true;
							// Clearing the reference before initialization lets the created
							// callback above adopt a replacement; once initialized, the reference
							// is kept.
							if(!isInitialized()) {
								initActivity = null;
							}
						}
						DebugLog.logDebug("onActivityDestroyed adiscope mainActivity => " + activity + ", " + activity.hashCode() + ", " + activity.getTaskId());
					}
				}
				@Override
				public void onActivityStarted(Activity activity) {
				}
				@Override
				public void onActivityResumed(Activity activity) {
				}
				@Override
				public void onActivityStopped(Activity activity) {
				}
				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
					if(initActivityName.equals(activity.getClass().getName())) {
						DebugLog.logDebug("onActivitySaveInstanceState " + activity);
					}
				}
				@Override
				public void onActivityPaused(Activity activity) {
				}
			});
			lifecycleRegistered = true;
		}
	}

	/**
	 * Starts the rewarded video networks once initialized; it needs both an init activity and a
	 * logged-in NetworkClient, otherwise it returns doing nothing, reporting a crash only for the
	 * missing activity.
	 */
	private void initMediaInfo() {
		if (getInitActivity() == null) {
			DebugLog.logErrorCaller("activity is null");
			CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), new Exception("AdiscopeCore.initMediaInfo : activity is null"));
			return;
		} else {
			if (!NetworkClient.getInstance().isLoggedIn()) {
				return;
			} else if (getInitActivity() != null) {
				// The cast relies on RewardedAdFactory producing a RewardedVideoManager;
				// initialized is already true here, so the getter creates the object on first use.
				RewardedVideoManager rewardedVideoAd = (RewardedVideoManager) getRewardedVideoAdInstance(getInitActivity());
				rewardedVideoAd.initializeNetworks();
			}
		}
	}

	/**
	 * Returns null before initialization; after that, the first call with a non-null activity
	 * builds the object and later activity arguments are ignored. The offerwall, rewarded
	 * interstitial, interstitial and ad event getters follow the same pattern.
	 */
	public RewardedVideoAd getRewardedVideoAdInstance(Activity activity) {
		synchronized (lock) {
			if (isInitialized()) {
				if (rewardedVideoAd == null) {
					if (activity == null) {
						DebugLog.logErrorCaller("activity is null");
						CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), new Exception("AdiscopeCore.getRewardedVideoAdInstance : activity is null"));
						return null;
					} else {
						rewardedVideoAd = RewardedAdFactory.getInstance().createAd(activity);
					}
				}
				return rewardedVideoAd;
			} else {
				return null;
			}
		}
	}

	/**
	 * A different id discards per-user ad state: the rewarded video manager is reset and the
	 * rewarded interstitial controller released before the new id is stored. An equal id changes
	 * nothing, and the result is always true.
	 */
	public boolean setUserId(String userId) {
		DebugLog.logInfoCaller("input.setUserId userId:" + userId);

		if (!this.userId.equals(userId)) {
			if (rewardedVideoAd != null && rewardedVideoAd instanceof RewardedVideoManager) {
				((RewardedVideoManager) rewardedVideoAd).reset();
			}
			if (rewardedInterstitialAd instanceof RewardedInterstitialController) {
				((RewardedInterstitialController) rewardedInterstitialAd).release();
			}
			this.userId = userId;
		}
		return true;
	}

	public String getUserSegment() {
		return userSegment;
	}

	public String getRewardedCheckParam() {
		return rewardedCheckParam;
	}

	public String getSubDomain() {
		return subDomain;
	}

	public Boolean getVolumeOff() {
		return volumeOff;
	}

	public boolean hasInitActivity() {
		return initActivity != null;
	}

	public boolean isUserIdEmpty() {
		return TextUtils.isEmpty(userId);
	}

	public boolean isInitialized() {
		synchronized (lock) {
			return initialized;
		}
	}

	public boolean isSessionInitFailed() {
		return sessionInitFailed;
	}

	public OfferwallAd getOfferwallAdInstance(Activity activity) {
		synchronized (lock) {
			if(isInitialized()) {
				if(offerwallAd == null) {
					if(activity == null) {
						DebugLog.logErrorCaller("activity is null");
						CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), new Exception("AdiscopeCore.getOfferWallAdInstance : activity is null"));
						return null;
					} else {
						offerwallAd = new OfferwallAdImpl(activity);
					}
				}
				return offerwallAd;
			} else {
				return null;
			}
		}
	}

	/**
	 * Unlike the ad getters, this works before initialization and ignores the activity argument.
	 */
	public OptionSetterImpl getOptionSetter(Activity activity) {
		synchronized (lock) {
			if (optionSetter == null) {
				optionSetter = new OptionSetterImpl();
			}
			return optionSetter;
		}
	}

	public RewardedInterstitialAd getRewardedInterstitialAdInstance(Activity activity) {
		synchronized (lock) {
			if (isInitialized()) {
				if (rewardedInterstitialAd == null) {
					if (activity == null) {
						DebugLog.logErrorCaller("activity is null");
						CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), new Exception("AdiscopeCore.getRewardedInterstitialAdInstance : activity is null"));
						return null;
					} else {
						rewardedInterstitialAd = new RewardedInterstitialController(activity);
					}
				}
				return rewardedInterstitialAd;
			} else {
				return null;
			}
		}
	}

	/**
	 * Also pushes the id to NetworkClient, which setSessionIdOnly does not do.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		NetworkClient.getInstance().setSessionId(this.sessionId);
	}

	public InterstitialAd getInterstitialAdInstance(Activity activity) {
		synchronized (lock) {
			if (isInitialized()) {
				if (interstitialAd == null) {
					if (activity == null) {
						DebugLog.logErrorCaller("activity is null");
						CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), new Exception("AdiscopeCore.getInterstitialAdInstance : activity is null"));
						return null;
					} else {
						interstitialAd = new InterstitialMediator(activity);
					}
				}
				return interstitialAd;
			} else {
				return null;
			}
		}
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Activity getInitActivity() {
		return initActivity;
	}

	public void initialize(Activity activity, AdiscopeInitializeListener listener) {
		initializeFromMetaData(activity, listener, null, null);
	}

	public void initialize(Activity activity, AdiscopeInitializeListener listener, String callbackTag) {
		initializeFromMetaData(activity, listener, callbackTag, null);
	}

	public void setSessionIdOnly(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setRewardedCheckParam(String rewardedCheckParam) {
		this.rewardedCheckParam = rewardedCheckParam;
	}

	/**
	 * Reads media id, secret and sub-domain from the application's manifest meta-data and proceeds
	 * only with a secret present and a positive id; for example id 0 or a missing secret fails
	 * with secretKeyFailed. Any exception, including a missing meta-data bundle, also reports
	 * failure to the listener.
	 */
	public void initializeFromMetaData(Activity activity, AdiscopeInitializeListener listener,
	                                   String callbackTag, String childYn) {
		Bundle appInfo;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;

			String mediaSecret = null;
			int mediaId = 0;

			mediaId = appInfo.getInt("adiscope_media_id", 0);
			mediaSecret = appInfo.getString("adiscope_media_secret");
			// Stored even when initialization then fails, and null if the key is absent.
			subDomain = appInfo.getString("adiscope_sub_domain");

			if(mediaSecret != null && mediaId > 0) {
				initializeSdk(activity, String.valueOf(mediaId), mediaSecret, callbackTag,
						childYn, listener);
			} else {
				secretKeyFailed = true;
				listener.onInitialized(false);
			}
		} catch (Exception e) {
			secretKeyFailed = true;
			listener.onInitialized(false);
			DebugLog.logException("Failed to initialize", e);
		}
	}

	public String getChildYn() {
		return childYn;
	}

	/**
	 * Records the activity the host reported last; a null argument clears the reference but leaves
	 * the previous name, hash and task id for the failure report.
	 */
	public void setLastActivity(Activity lastActivity) {
		DebugLog.logDebug("sendCurrentActivity " + lastActivity);
		this.lastActivity = lastActivity;
		if(this.lastActivity != null) {
			lastActivityName = this.lastActivity.getClass().getName();
			lastActivityHash = this.lastActivity.hashCode();
			lastActivityTaskId = this.lastActivity.getTaskId();
		}
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setUserSegment(String userSegment) {
		this.userSegment = userSegment;
		NetworkClient.getInstance().setUserSegment(userSegment);
	}

	/**
	 * URL-encodes the value as UTF-8, falling back to the raw value if that encoding is reported
	 * unsupported.
	 */
	public String getEncodedRewardedCheckParam() {
		try {
			return URLEncoder.encode(rewardedCheckParam, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			DebugLog.logErrorCaller("getEncodedRewardedCheckParam error : " + e1);
			return rewardedCheckParam;
		}
	}

	/**
	 * Encodes the user id's bytes in the platform default charset as Base64 with no padding or
	 * line breaks, e.g. "ab" gives "YWI" rather than "YWI=".
	 */
	public String getBase64UserId() {
		byte[] uidBytes = userId.getBytes();
		return Base64.encodeToString(uidBytes, Base64.NO_PADDING | Base64.NO_WRAP);
	}

	/**
	 * Produces "<base64 user id>|<session id>" with the same encoding as getBase64UserId.
	 */
	public String getUserSessionKey() {
		return Base64.encodeToString(userId.getBytes(), Base64.NO_PADDING|Base64.NO_WRAP) + "|" + sessionId;
	}

	/**
	 * Adds the location as a third field: user "ab", session "s1", location "L" gives "YWI|s1|L".
	 */
	public String getUserSessionKeyWithTag(String location) {
		StringBuilder sb = new StringBuilder(getBase64UserId());
		sb.append("|");
		sb.append(sessionId);
		sb.append("|");
		sb.append(location);
		return sb.toString();
	}

	/**
	 * Checks in order: initialized, credential failure, session failure, initialize never called
	 * (no init activity name). Otherwise it returns a dump of the init and last activity
	 * identities plus the recreated and destroyed flags.
	 */
	public String getInitFailInfo() {
		if(isInitialized()) {
			return "success";
		} else {
			if(secretKeyFailed) {
				return "Secret Key Fail";
			} else if(sessionInitFailed) {
				return "Session Init Fail";
			} else if(TextUtils.isEmpty(initActivityName)) {
				return "initialize() is not called yet";
			} else {
				return String.format(Locale.getDefault(), "inititialize fail info : %s - %d/%d(%s), return info : %s - %d/%d, lifecycle: %s/%s", initActivityName, initActivityHash, initActivityTaskId, initActivity != null,
						lastActivityName, lastActivityHash, lastActivityTaskId, mainActivityRecreated, mainActivityDestroyed);
			}
		}
	}

	/**
	 * Like getUserSessionKeyWithTag, but appends the callback tag as a fourth field only when it
	 * is non-empty: tag "t" turns "YWI|s1|L" into "YWI|s1|L|t", while an empty tag leaves it
	 * unchanged.
	 */
	public String getFullUserId(String location) {
		StringBuffer uid = new StringBuffer(getBase64UserId());
		uid.append("|");
		uid.append(sessionId);
		uid.append("|");
		uid.append(location);
		if (!TextUtils.isEmpty(callbackTag)) {
			uid.append("|");
			uid.append(callbackTag);
		}
		return uid.toString();
	}

	/**
	 * Null is ignored; other values are uppercased, so "no" becomes "NO", the form fetchSessionId
	 * compares against. initializeSdk assigns its argument without this step.
	 */
	public void setChildYn(String childYn) {
		if (childYn != null) {
			this.childYn = childYn.toUpperCase();
		}
	}

	public void setUseCloudFrontProxy(boolean useCloudFrontProxy) {
		DebugLog.logInfoCaller("input.setUseCloudFrontProxy : " + useCloudFrontProxy);
		NetworkClient.getInstance().setUseCloudFrontProxy(useCloudFrontProxy);;
	}

	/**
	 * Credential overloads pass an empty callback tag and an empty child flag.
	 */
	public void initialize(Activity activity, String mediaId, String mediaSecret, AdiscopeInitializeListener listener) {
		initialize(activity, mediaId, mediaSecret, "", listener);
	}

	public void initialize(Activity activity, String mediaId, String mediaSecret, String callbackTag, AdiscopeInitializeListener listener) {
		initializeSdk(activity, mediaId, mediaSecret, callbackTag, "", listener);
	}

	/**
	 * Main initialization path. An already initialized manager answers true at once and a null
	 * activity answers false. Otherwise the activity and ids are captured under lock and local
	 * services started, and NetworkClient.init completes asynchronously through the callback built
	 * below.
	 */
	public void initializeSdk(Activity activity, String mediaId, String secretKey, String callbackTag, String childYn, AdiscopeInitializeListener listener) {
		DebugLog.logInfoCaller("input.initialize mediaId:" + mediaId + ", callbackTag:" + callbackTag);

		if (initialized) {
			listener.onInitialized(true);
			return;
		}

		if (activity == null) {
			DebugLog.logErrorCaller("activity is null");
			listener.onInitialized(false);
			return;
		}

		// A new attempt clears the credential failure left by an earlier initializeFromMetaData
		// call.
		if(secretKeyFailed) {
			secretKeyFailed = false;
		}

		synchronized (lock) {
			// Installs CrashReporter, wrapping the existing default handler, as the process-wide
			// default uncaught-exception handler.
			Thread.setDefaultUncaughtExceptionHandler(CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()));

			this.initActivity = activity;
			this.initActivityName = this.initActivity.getClass().getName();
			this.initActivityHash = this.initActivity.hashCode();
			this.initActivityTaskId = this.initActivity.getTaskId();
			registerLifecycleCallbacks(activity);
			this.appContext = activity.getApplicationContext();

			// The fields keep the caller's values; the development-server swap below changes only
			// the locals later passed to the report queue and NetworkClient.
			this.mediaId = mediaId;
			this.callbackTag = callbackTag;
			this.childYn = childYn;
			DevUtils.initDevMode(activity);

			// 개발서버 접속시
			if(DevUtils.checkDevServerInitSetting()) {
				// 미디어 아이디와 시크릿키를 개발서버용으로 변경
				mediaId = DevUtils.getMedia();
				secretKey = DevUtils.getSecretKey();
			}
		}

        try {
	        // parseInt throws for a non-numeric media id; that and any other failure here is
	        // reported, and initialization still goes on to the network step.
	        ReportQueueManager.getInstance().initialize(appContext, Integer.parseInt(mediaId));
			TransactionManager.getInstance().initialize(appContext);
        } catch(Exception e1) {
        	if(appContext == null) {
		        DebugLog.logErrorCaller("context is null\n" + e1.getLocalizedMessage());
	        }
	        CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), e1);
        }

		DebugLog.logDebug("sdk version: " + Utils.getSdkVersion());

		// The flag is set before the listener hears the result, because initMediaInfo needs
		// isInitialized true to obtain the rewarded video object. The post-init steps run only on
		// success and only when a listener was supplied.
		AdiscopeInitializeListener initializeCompletedListener = isInitialized -> {
			synchronized (lock) {
				this.initialized = isInitialized;
			}
			if (listener != null) {
				listener.onInitialized(isInitialized);
				if (isInitialized()) {
					this.initMediaInfo();
					AdapterLoader.initAdapters();
					resetCachedFlags(appContext);
				}
			}
		};
		NetworkClient.getInstance().init(appContext, mediaId, secretKey, initializeCompletedListener);
	}

	/**
	 * Checks each kind of stored offerwall analytics value in turn and, for each one present,
	 * calls its matching log method with false; if any was present, all stored values are reset
	 * afterwards. Exceptions are reported instead of propagating into the init callback.
	 */
	private void resetCachedFlags(Context context) {
		try {
			boolean shouldResetAll = false;
			OfferwallPrefs.initKeyLists();
			if(OfferwallPrefs.hasOfferwallClicks(context)) {
				OfferwallPrefs.logOfferwallClick(context, false);
				shouldResetAll = true;
			}

			if(OfferwallPrefs.hasOfferwallDtClicks(context)) {
				OfferwallPrefs.logOfferwallDuration(context, false);
				shouldResetAll = true;
			}

			if(OfferwallPrefs.hasCategoryClicks(context)) {
				OfferwallPrefs.logTabClick(context, false);
				shouldResetAll = true;
			}

			if(OfferwallPrefs.hasTabOrder(context)) {
				OfferwallPrefs.logTabOrder(context, false);
				shouldResetAll = true;
			}

			if(OfferwallPrefs.hasRewardClicks(context)) {
				OfferwallPrefs.logListSortingClick(context, false);
				shouldResetAll = true;
			}

			if(OfferwallPrefs.hasOfferwall2Runtime(context)) {
				OfferwallPrefs.logOfferwall2Duration(context, false);
				shouldResetAll = true;
			}

			if(shouldResetAll)
				OfferwallPrefs.resetAll(context);
		} catch(Exception e) {
			if(context == null) {
				DebugLog.logErrorCaller("context is null");
			}
			CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), e);
		}

	}

	public AdEvent getAdEventInstance(Activity activity) {
		synchronized (lock) {
			if (isInitialized()) {
				if (adEvent == null) {
					if (activity == null) {
						DebugLog.logErrorCaller("activity is null");
						CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), new Exception("AdiscopeCore.getAdEventInstance : activity is null"));
						return null;
					} else {
						adEvent = new AdEventImpl(activity);
					}
				}
				return adEvent;
			} else {
				return null;
			}
		}
	}

	/**
	 * URL-encoding turns the pipe separators into %7C, so "YWI|s1|L" becomes "YWI%7Cs1%7CL".
	 */
	public String getEncodedFullUserId(String location) {
		try {
			return URLEncoder.encode(getFullUserId(location), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			DebugLog.logErrorCaller("getEncodedFullUserId error : " + e1);
			return getFullUserId(location);
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Resolves a unit with up to two requests: the video-unit endpoint first, then the offerwall
	 * endpoint only after an unsuccessful response. Two unsuccessful responses give
	 * INVALID_REQUEST with an empty UnitStatus, and a transport failure at either step gives
	 * NETWORK_ERROR without trying further. Before initialization it returns without ever calling
	 * the callback.
	 */
	public void getUnitStatus(final String unitId, final IUnitStatus callback) {
		DebugLog.logInfoCaller("input.getUnitStatus : " + unitId);

		if (!isInitialized()) {
			return;
		}

		// 비디오 리워드 유닛인지 먼저 확인한다.
		Executor<UnitStatus> call = NetworkClient.getApiService().getVideoUnitStatus(unitId, mediaId);
		NetworkClient.getInstance().enqueue(call, new Callback<UnitStatus>() {
			@Override
			public void onResponse(Executor<UnitStatus> call, Response<UnitStatus> response) {
				if (response.isSuccessful()) {
					UnitStatus unitStatus = response.body();
					DebugLog.logInfoCaller("output.getUnitStatus : " + unitId + ", unitStatus : " + unitStatus);
					callback.onResult(null, unitStatus);
				} else {
					// 오퍼월 유닛인지를 확인한다.
					Executor<UnitStatus> offerwallCall = NetworkClient.getApiService().getOfferwallUnitStatus(unitId, mediaId);
					NetworkClient.getInstance().enqueue(offerwallCall, new Callback<UnitStatus>() {
						@Override
						public void onResponse(Executor<UnitStatus> call, Response<UnitStatus> response) {
							if (response.isSuccessful()) {
								UnitStatus unitStatus = response.body();
								DebugLog.logInfoCaller("output.getUnitStatus : " + unitId + ", unitStatus : " + unitStatus);
								callback.onResult(null, unitStatus);
							} else {
								DebugLog.logErrorCaller("getUnitStatus onResponse fail : " + response.errorBody());
								DebugLog.logInfoCaller("output.getUnitStatus : " + unitId + ", " + AdiscopeError.INVALID_REQUEST);
								callback.onResult(AdiscopeError.INVALID_REQUEST, new UnitStatus());
							}
						}

						@Override
						public void onFailure(Executor<UnitStatus> call, Throwable t) {
							DebugLog.logErrorCaller("getUnitStatus onFailure : " + t);
							DebugLog.logInfoCaller("output.getUnitStatus : " + unitId + ", " + AdiscopeError.NETWORK_ERROR);
							callback.onResult(AdiscopeError.NETWORK_ERROR, new UnitStatus());
						}
					});
				}
			}

			@Override
			public void onFailure(Executor<UnitStatus> call, Throwable t) {
				DebugLog.logErrorCaller("getUnitStatus onFailure : " + t);
				DebugLog.logInfoCaller("output.getUnitStatus : " + unitId + ", " + AdiscopeError.NETWORK_ERROR);
				callback.onResult(AdiscopeError.NETWORK_ERROR, new UnitStatus());
			}
		});
	}

	/**
	 * Uses the advertising-id path unless NetworkClient reports the ad id restricted and childYn
	 * is not "NO"; in that case a fixed id is set and the callback runs synchronously. The Handler
	 * binds to the calling thread's Looper, so that thread needs one, and completion then happens
	 * in handleMessage.
	 */
	public void fetchSessionId(final NetworkClient.SessionCallback callback) {

		if (!NetworkClient.getInstance().isAdIdRestricted() || "NO".equals(childYn)) {

			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// msg.obj is cast to the id string; it replaces sessionId and is pushed to
					// NetworkClient before the callback runs.
					AdManager.this.sessionId = (String) msg.obj;
					NetworkClient.getInstance().setSessionId(sessionId);
					callback.onComplete();
					return true;
				}
			});

			AdIdHelper.fetchAdIdAsync(initActivity, handler);
		} else {
			sessionId = "00000000-0000-0000-0000-000000000000";
			NetworkClient.getInstance().setSessionId(sessionId);
			callback.onComplete();
			return;
		}
		NetworkClient.getInstance().setSessionId(sessionId);
	}

	/**
	 * Assigning to the primitive field unboxes the argument, so a null Boolean throws
	 * NullPointerException.
	 */
	public void setVolumeOff(Boolean volumeOff) {
		this.volumeOff = volumeOff;
	}

	/**
	 * Written under lock; getInitFailInfo reports it when initialization has not succeeded.
	 */
	public void setSessionInitFailed(boolean sessionInitFailed) {
		synchronized (lock) {
			this.sessionInitFailed = sessionInitFailed;
		}
	}
}
