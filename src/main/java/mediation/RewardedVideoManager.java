/*
 * Mediates rewarded video ads across network adapters. A load or preload posts to the main
 * handler, waits for a session id, resets per-unit state, fetches media info and then unit info,
 * fills a bidding queue and a waterfall queue, arms a timeout and asks adapters for one queue head
 * at a time. Adapter callbacks move loaded metas into a ready list (waterfallReady for normal and
 * secondary units, biddingReady for the offerwall unit) and end the load. show() sorts that list
 * and plays its entries in turn. Listener callbacks are posted to the main handler and gated by
 * offerwall mode and server-reward state, while reports go to ReportQueueManager.
 */
package mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.adevent.act.AdEventActivity;
import com.fendabex.adiscope.core.model.AdEventInfo;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.OfferwallRewardedVideoUnitInfo;
import com.fendabex.adiscope.core.model.PreloadUnitInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.request.AdEventCompleteRequest;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

import app.core.AdManager;
import app.core.AdapterLoader;
import app.core.AdapterVersionChecker;
import app.util.DebugLog;
import analytics2.ReportQueueManager;
import app.transaction.TransactionManager;
import com.fendabex.adiscope.core.network.NetworkClient;

public class RewardedVideoManager implements RewardedVideoAd, IMediationRewardedVideoAdListener {
    /**
     * Keys shared with adapters. They name entries in the init Bundle and, for the child flag and
     * the price floor, entries written into each meta's server parameters before a load.
     */
    public static String KEY_UNIT_ID = "unitId";
    public static String KEY_NETWORK_TIMEOUT = "networkTimeout";
    public static String KEY_CHILD_YN = "child_yn";
    public static String KEY_PRICE_FLOOR = "priceFloor";
    public static String KEY_IS_CHILD_MEDIA = "isChildMedia";
    /**
     * Cached by getInstance on its first call after AdManager is initialized; the object itself
     * comes from AdManager, not from a constructor here.
     */
    private static RewardedVideoManager instance;
    // Activity
    private Activity activity;
    // UI Handler
    Handler handler;
    // MediaInfo
    MediaInfo mediaInfo;
    // UnitInfo
    UnitInfo currentUnitInfo;
    /**
     * Unit info of the last accepted non-offerwall fetch. Offerwall loads replace only
     * currentUnitInfo, so reward type, amount and token for a normal or secondary unit are read
     * from here.
     */
    private UnitInfo videoUnitInfo;
    /**
     * True from preLoad until the preload's load ends in dispatchAdLoaded, dispatchLoadFailed,
     * dispatchNoFill or reset. While it is set, load() refuses and only records the request.
     */
    private boolean preloading;
    /**
     * A non-empty id turns serverRewardEnabled on in setRequestId and is sent with the completion
     * event after a secondary-unit reward.
     */
    private String requestId = "";
    private String requestTraceId = "";
    /**
     * Unit treated as the secondary unit; an empty value means no unit matches isSecondaryUnitId.
     */
    private String secondaryUnitId = "";
    private MediationListener mediationListener;
    private OfferwallUnitInfo.RVConfig offerwallConfig;
    /**
     * Cached pair filled by fetchOfferwallUnit. fetchUnitInfo serves an offerwall unit only when
     * both are set, and a refresh clears both first.
     */
    private Response<OfferwallRewardedVideoUnitInfo> offerwallResponse;
    private OfferwallRewardedVideoUnitInfo offerwallUnitInfo;
    /**
     * Listener set aside by setTemporaryListener and restored when it is called with null.
     */
    private RewardedVideoAdListener previousListener;
    private OfferwallListener offerwallListener;
    private PreloadUnitInfo preloadUnitInfo;
    private String preloadUnitId = "";
    private RewardedVideoAdListener listener;
    /**
     * Set when an offerwall load interrupts a running load in offerwall mode, or when an offerwall
     * ad opens while a waterfall ad is held. It makes load() re-request even a loaded unit,
     * triggers a reload when the offerwall activity is destroyed, and makes dispatchAdLoaded
     * swallow one normal-unit success outside offerwall mode.
     */
    private boolean pendingReload = false;
    private boolean isOfferwallLoad = false;
    private boolean serverRewardEnabled = false;
    private boolean secondaryLoad = false;
    /**
     * preloadPending hides a preloaded ad: isLoaded returns false and load listener callbacks are
     * skipped until load() clears it. loadRequestedDuringPreload tells the end of a preload
     * without a user id to run the refused load again.
     */
    private boolean preloadPending;
    private boolean loadRequestedDuringPreload;
    /**
     * Both flags are set by startLoad and cleared together when a load ends. The timeout and every
     * adapter load callback check them, so work for a finished load is ignored.
     */
    private boolean loadPending;
    private boolean loadInProgress;
    /**
     * Index into the sorted ready list of the next entry to show. show() resets it to 0 and
     * showFromList advances it before each attempt, so a retry after a show failure takes the next
     * entry.
     */
    private int showOrder;
    private boolean showPending;
    private boolean showing;
    /**
     * eCPM of the last waterfall meta handed to loadAdapterAd; loadNextNetwork writes it as the
     * price floor of a bidding meta.
     */
    private double bidEcpm = 0.0;
    /**
     * Unit of the running or last load; onAdLoaded drops results for other units while it is
     * non-empty.
     */
    private String loadUnitId = "";
    /**
     * Set by dispatchAdLoaded (except for an offerwall unit with no waterfall ad ready). Cleared
     * by startLoad for a non-offerwall unit and when a non-offerwall ad opens; showInternal needs
     * it outside offerwall mode.
     */
    private boolean adLoaded;
    /**
     * Set by a non-null offerwall config and cleared when the offerwall activity is destroyed. It
     * decides which ready list show() uses and whether offerwall callbacks reach the listener.
     */
    private boolean offerwallMode = false;
    /**
     * Non-offerwall unit whose ads fill waterfallReady; isLoaded compares against it.
     */
    private String waterfallUnitId = "";
    /**
     * Remembers the offerwall unit so isOfferwallUnit still recognizes it when offerwallConfig is
     * null.
     */
    private String offerwallUnitId = "";
    /**
     * Unit to reload when the offerwall activity closes; empty means fall back to the unit of the
     * first ready waterfall meta.
     */
    private String pendingUnitId = "";
    /**
     * Set by startNetworkLoad once a user session key exists. A finished preload without it is
     * either rerun or reset.
     */
    boolean hasUserId;
    /**
     * Boxed flag, auto-unboxed in conditions. It becomes true once any bidding instance of the
     * current unit carries a price floor. It reorders show candidates, lets a failed load end as
     * loaded when ads are ready, and keeps late results of timed-out metas as ready.
     */
    Boolean biddingActive = Boolean.FALSE;
    /**
     * Adapters keyed by adapter name; every lookup maps the admobdf network key to the adapter
     * stored under admob.
     */
    private final Map<String, AbsMediationRewardedVideoAdAdapter> adapters = new HashMap<>();
    /**
     * Networks still to try. The head is the meta currently loading: it is peeked to start and
     * polled only when it fails, so the queue size includes it. Waterfall metas are tried before
     * bidding metas.
     */
    final Queue<UnitInfo.NetworkMeta> biddingQueue = new ConcurrentLinkedQueue<UnitInfo.NetworkMeta>();
    final Queue<UnitInfo.NetworkMeta> waterfallQueue = new ConcurrentLinkedQueue<UnitInfo.NetworkMeta>();
    /**
     * Ready metas for a normal or secondary unit, in the order they loaded.
     */
    private final ArrayList<UnitInfo.NetworkMeta> waterfallReady = new ArrayList<UnitInfo.NetworkMeta>();
    /**
     * Ready metas for the offerwall unit, despite the name: every ready meta of an offerwall load
     * is added here, bidding or not.
     */
    private final ArrayList<UnitInfo.NetworkMeta> biddingReady = new ArrayList<UnitInfo.NetworkMeta>();
    /**
     * Waiting and ready flags for the two SDKs that initializeAdapters and initializeNetworkSdk
     * start one after the other. loadAdapterAd defers a load until the partner is ready.
     */
    private boolean vungleInitPending;
    private boolean admobInitPending;
    private boolean admobReady;
    private boolean vungleReady;
    private int remainingCount;
    private long loadStartTime;
    /**
     * One flag per network family, feeding the isNetworkFirstLoad report value; admob and admobdf
     * share a flag.
     */
    private boolean admobFirstLoad;
    private boolean chartboostFirstLoad;
    private boolean pangleFirstLoad;
    private boolean vungleFirstLoad;
    private boolean maxFirstLoad;
    /**
     * Number of metas queued by startNetworkLoad. It is used to compute load order and is reported
     * with each event.
     */
    int totalInstanceCount;
    /**
     * Load timeout in seconds. startNetworkLoad posts timeoutRunnable after timeoutSeconds * 1000
     * ms, which is 20000 ms by default.
     */
    int timeoutSeconds = 20;
    /**
     * Set when the timeout ends a load as a success because ads were already ready.
     * startNetworkLoad resets it, and it is reported as SHOW_IS_RESURRECTION.
     */
    boolean resurrection;
    /**
     * Guards only the listener and config setters; load, show and adapter callbacks do not take
     * it.
     */
    private final Object lock = new Object();
    /**
     * The max adapter is created ahead of its load at most once. initializeAdapters or loadNetwork
     * clears this flag the first time a max network is seen.
     */
    private boolean maxInitPending = true;
    /**
     * Fires on the main handler after timeoutSeconds unless a later startNetworkLoad removed it.
     * It acts only if the load is still running.
     */
    final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadInProgress && loadPending) {
                // An offerwall load counts as having a result when biddingReady is non-empty, and
                // any other load when waterfallReady is; a listener must also be set.
                if (isOfferwallUnit(loadUnitId)) {
                    if (!biddingReady.isEmpty() && listener != null) {
                        resurrection = true;
                    }
                } else {
                    if (!waterfallReady.isEmpty() && listener != null) {
                        resurrection = true;
                    }
                }
                // Ads are already ready, so the load ends as a success instead of a timeout.
                if (resurrection) {
                    dispatchAdLoaded(loadUnitId);
                    return;
                }
                // No ad is ready: the load fails with TIME_OUT, carrying the unit's trace id when
                // unit info was fetched.
                Bundle extra = new Bundle();
                extra.putString("desc", AdiscopeDescription.getTimeOutDescription(timeoutSeconds));
                AdiscopeError error = AdiscopeError.TIME_OUT;
                if (currentUnitInfo != null) {
                    error = new AdiscopeError.Builder()
                            .xb3TraceId(currentUnitInfo.getXb3TraceId())
                            .build(AdiscopeError.TIME_OUT);
                }
                failLoad(loadUnitId, error, extra);
            }
        }
    };

    /**
     * Both show flags are cleared before any gate, so a later show() and load are not blocked even
     * when the listener is not told.
     */
    private void dispatchShowFailed(final String unitId, AdiscopeError error, final Bundle bundle) {
        showing = false;
        showPending = false;

        final String finalUnitId = unitId == null ? "" : unitId;
        // Failures for the secondary unit without server reward, and for the offerwall unit
        // outside offerwall mode, stay silent.
        if (isSecondaryUnitId(finalUnitId) && !serverRewardEnabled) {
            return;
        }
        if (isOfferwallUnit(finalUnitId) && !offerwallMode) {
            return;
        }

        // The listener call and the rvShowFail report run together on the main thread, so nothing
        // is reported when no listener is set. The caller's bundle is filled there.
        if (listener != null) {
            final AdiscopeError finalError = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.onRewardedVideoAdFailedToShow : " + finalUnitId + ", " + String.valueOf(finalError));
                    listener.onRewardedVideoAdFailedToShow(finalUnitId, finalError);
                    bundle.putString("userId", AdManager.getInstance().getUserSessionKey());
                    String xb3TraceId = "";
                    // The trace id comes from the offerwall unit's info (currentUnitInfo) or from
                    // the last normal unit info, matching the kind of unit that failed.
                    if (isOfferwallUnit(finalUnitId)) {
                        if (currentUnitInfo != null) {
                            xb3TraceId = currentUnitInfo.getXb3TraceId();
                        }
                    } else {
                        if (videoUnitInfo != null) {
                            xb3TraceId = videoUnitInfo.getXb3TraceId();
                        }
                    }
                    bundle.putString("xb3TraceId", xb3TraceId);
                    bundle.putString("unitId", finalUnitId.toUpperCase());
                    bundle.putInt("errorCode", finalError.getCode());
                    ReportQueueManager.getInstance().addReport("rvShowFail", bundle);
                }
            });
        }
    }

    /**
     * Returns null until AdManager is initialized, then caches the instance AdManager creates for
     * its init activity.
     */
    public static RewardedVideoManager getInstance()
    {
        if (!AdManager.getInstance().isInitialized()) {
            return null;
        }
        if (instance == null) {
            instance = (RewardedVideoManager)AdManager.getInstance().getRewardedVideoAdInstance(AdManager.getInstance().getInitActivity());
        }
        return instance;
    }

    /**
     * Gets unit info and calls prev only on success. For a non-offerwall unit, failures are
     * reported through failLoad or parseUnitInfo before prev is told or skipped.
     */
    void fetchUnitInfo(final String unitId, final Callback<UnitInfo> prev) {
        // An offerwall unit is served from the response cached by fetchOfferwallUnit. If that
        // fetch has not completed, or the cached response fails its checks, prev is never called
        // and the load chain stops here.
        if (isOfferwallUnit(unitId)) {
            if (offerwallUnitInfo != null && offerwallResponse != null) {
                UnitInfo unitInfo = getCachedUnitInfo(unitId);
                if (unitInfo == null) {
                    return;
                }
                this.currentUnitInfo = unitInfo;
                // The callback in UnitInfoLoadCallback ignores these arguments and reads
                // currentUnitInfo instead.
                prev.onResponse(null, null);
            }
            return;
        }
        // Kept until a new response is accepted, so a reward for an ad already shown still finds it.
        final String encodedUserId = AdManager.getInstance().getEncodedFullUserId(unitId);
        // The request carries the child flag, the encoded user id and the rewarded check parameter
        // from AdManager.
        final Executor<UnitInfo> eiUnitInfo = NetworkClient.getApiService()
                .getUnitInfo(unitId, "NETWORK-V3", AdManager.getInstance().getChildYn(), encodedUserId, AdManager.getInstance().getRewardedCheckParam());
        NetworkClient.getInstance().enqueue(eiUnitInfo, new Callback<UnitInfo>() {
            @Override
            public void onFailure(Executor<UnitInfo> executor, Throwable t) {
                DebugLog.logDebug("Fail to query VideoShowInfo");
                Bundle extra = new Bundle();
                extra.putString("desc", AdiscopeDescription.UNIT_INFO_FAILURE + t.getLocalizedMessage());
                // failLoad ends and reports the load; prev.onFailure in UnitInfoLoadCallback does
                // nothing more.
                failLoad(unitId, AdiscopeError.NETWORK_ERROR, extra);
                prev.onFailure(executor, t);
            }

            @Override
            public void onResponse(Executor<UnitInfo> executor, Response<UnitInfo> response) {
                // parseUnitInfo reports every rejected response itself, so a null result just
                // stops here.
                UnitInfo unitInfo = parseUnitInfo(unitId, response);
                if (unitInfo == null) {
                    return;
                }
                // Both fields take the accepted info; videoUnitInfo is the one later read for
                // normal-unit rewards.
                currentUnitInfo = unitInfo;
                videoUnitInfo = unitInfo;
                prev.onResponse(eiUnitInfo, response);
            }
        });
    }

    /**
     * Init-time variant: media info is fetched once and cached, and later calls go straight to
     * prev. Failures are reported as init failures and never end a load.
     */
    private void fetchMediaInfo(final Callback prev) {
        if (mediaInfo == null) {
            Executor<MediaInfo> mediaInfoCall = NetworkClient.getApiService().getMediaInfo();
            NetworkClient.getInstance().enqueue(mediaInfoCall, new Callback<MediaInfo>() {
                @Override
                public void onFailure(Executor<MediaInfo> executor, Throwable t) {
                    DebugLog.logDebug("Fail to query VideoInfo");
                    Bundle extra = new Bundle();
                    extra.putString("desc", AdiscopeDescription.MEDIA_INFO_FAILURE + t.getLocalizedMessage());
                    failInitNetwork(AdiscopeError.NETWORK_ERROR, extra);
                    prev.onFailure(executor, t);
                }

                @Override
                public void onResponse(Executor<MediaInfo> executor, Response<MediaInfo> response) {
                    Bundle extra = new Bundle();
                    // 401 is checked before the general success test so that it gets its own
                    // description.
                    if (response.code() == 401) {
                        DebugLog.logDebug("Initialize failed.");
                        extra.putString("desc", AdiscopeDescription.MEDIA_INFO_CLIENT_ERROR);
                        failInitNetwork(AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        DebugLog.logDebug("Server response failed.");
                        extra.putString("desc", AdiscopeDescription.MEDIA_INFO_SERVER_ERROR);
                        failInitNetwork(AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    } else if (response.body() == null) {
                        DebugLog.logDebug("Response body is empty");
                        extra.putString("desc", AdiscopeDescription.MEDIA_INFO_BODY_EMPTY);
                        failInitNetwork(AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    }
                    // Any later call, including fetchMediaInfoFor, reuses this cached body.
                    mediaInfo = response.body();
                    Map<String, MediaInfo.NetworkMeta> networkMetas = mediaInfo.getValidNetworkMetas();
                    for (String instanceName : mediaInfo.getNetworks().keySet()) {
                        MediaInfo.NetworkMeta networkMeta = networkMetas.get(instanceName);
                        Bundle bundle = new Bundle();
                        for (Map.Entry<String, String> entry : networkMeta.getServerParameters().entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }
                    prev.onResponse(null, null);
                }
            });
        } else {
            prev.onResponse(null, null);
        }
    }

    /**
     * Load-time variant of fetchMediaInfo. It fetches and caches in the same way, but failures end
     * the load of unitId through failLoad. After a rejected response prev is not called, so the
     * chain stops.
     */
    private void fetchMediaInfoFor(final String unitId, final Callback prev) {
        if (this.mediaInfo == null) {
            Executor<MediaInfo> mediaInfoCall = NetworkClient.getApiService().getMediaInfo();
            NetworkClient.getInstance().enqueue(mediaInfoCall, new Callback<MediaInfo>() {
                @Override
                public void onFailure(Executor<MediaInfo> executor, Throwable t) {
                    DebugLog.logDebug("Fail to query VideoInfo");
                    Bundle extra = new Bundle();
                    extra.putString("desc", AdiscopeDescription.MEDIA_INFO_FAILURE + t.getLocalizedMessage());
                    failLoad(unitId, AdiscopeError.NETWORK_ERROR, extra);
                    prev.onFailure(executor, t);
                }

                @Override
                public void onResponse(Executor<MediaInfo> executor, Response<MediaInfo> response) {
                    Bundle extra = new Bundle();
                    if (response.code() == 401) {
                        DebugLog.logDebug("Initialize failed.");
                        extra.putString("desc", AdiscopeDescription.MEDIA_INFO_CLIENT_ERROR);
                        failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        DebugLog.logDebug("Server response failed.");
                        extra.putString("desc", AdiscopeDescription.MEDIA_INFO_SERVER_ERROR);
                        failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    } else if (response.body() == null) {
                        DebugLog.logDebug("Response body is empty");
                        extra.putString("desc", AdiscopeDescription.MEDIA_INFO_BODY_EMPTY);
                        failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    }
                    mediaInfo = response.body();
                    Map<String, MediaInfo.NetworkMeta> networkMetas = mediaInfo.getValidNetworkMetas();
                    for (String instanceName : mediaInfo.getValidNetworkMetas().keySet()) {
                        MediaInfo.NetworkMeta networkMeta = networkMetas.get(instanceName);
                        Bundle bundle = new Bundle();
                        for (Map.Entry<String, String> entry : networkMeta.getServerParameters().entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                        bundle.putString(KEY_UNIT_ID, unitId);
                    }
                    prev.onResponse(null, null);
                }
            });
        } else {
            prev.onResponse(null, null);
        }
    }

    /**
     * Refetches offerwall unit info only when an offerwall config allows rewarded video and unitId
     * is its unit; anything else is ignored.
     */
    public void refreshRvUnit(String unitId) {
        if (offerwallConfig != null) {
            if (offerwallConfig.isRvUse()) {
                if (isOfferwallUnit(unitId)) {
                    fetchOfferwallUnit(unitId);
                }
            }
        }
    }

    private void fetchOfferwallUnit(final String unitId) {
        // Clearing the cache first keeps fetchUnitInfo from serving the old response while this
        // request is in flight.
        offerwallUnitInfo = null;
        offerwallResponse = null;
        final String encodedUserId = AdManager.getInstance().getEncodedFullUserId(unitId);
        Executor<OfferwallRewardedVideoUnitInfo> eiOfferwallRVUnitInfo = NetworkClient.getApiService()
                .getOfferwallRVUnitInfo(unitId, "NETWORK-V3", AdManager.getInstance().getChildYn(), encodedUserId, AdManager.getInstance().getRewardedCheckParam());
        NetworkClient.getInstance().enqueue(eiOfferwallRVUnitInfo, new Callback<OfferwallRewardedVideoUnitInfo>() {
            @Override
            public void onFailure(Executor<OfferwallRewardedVideoUnitInfo> executor, Throwable t) {
                DebugLog.logDebug("Fail to query OfferwallRVInfo");
                Bundle extra = new Bundle();
                extra.putString("desc", AdiscopeDescription.UNIT_INFO_FAILURE + t.getLocalizedMessage());
                // The offerwall listener hears null on a transport failure; failLoad only acts if
                // a load is in progress.
                if (offerwallListener != null) {
                    offerwallListener.onOfferwallInfo(null);
                }
                failLoad(unitId, AdiscopeError.NETWORK_ERROR, extra);
            }

            @Override
            public void onResponse(
                    Executor<OfferwallRewardedVideoUnitInfo> executor,
                    Response<OfferwallRewardedVideoUnitInfo> response)
            {
                // A null body with no offerwall listener is still cached below, and fetchUnitInfo
                // then refuses it because offerwallUnitInfo is null.
                if (response.body() == null && offerwallListener != null) {
                    offerwallListener.onOfferwallInfo(null);
                    return;
                }
                offerwallUnitInfo = response.body();
                if (offerwallListener != null) {
                    offerwallListener.onOfferwallInfo(OfferwallRVInfo.fromOfferwallRewardedVideoUnitInfo(offerwallUnitInfo));
                }
                // The response is cached whether or not it succeeded; getCachedUnitInfo checks its
                // status when a load uses it. Its body is assigned to a UnitInfo there, so
                // OfferwallRewardedVideoUnitInfo is a UnitInfo.
                offerwallResponse = response;
            }
        });
    }

    /**
     * Checks run in a fixed order: 401, any other HTTP failure, inactive, not live, time limited,
     * no instances. The first one that matches reports the load failure and returns null.
     */
    private UnitInfo parseUnitInfo(String unitId, Response<UnitInfo> response) {
        Bundle extra = new Bundle();
        if (response.code() == 401) {
            DebugLog.logDebug("Initialize failed.");
            extra.putString("desc", AdiscopeDescription.UNIT_INFO_CLIENT_ERROR);
            failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
            return null;
        }
        if (!response.isSuccessful()) {
            extra.putString("desc", AdiscopeDescription.UNIT_INFO_SERVER_ERROR);
            failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
            DebugLog.logDebug("Server response failed.");
            return null;
        }

        UnitInfo unitInfo = response.body();
        if (!unitInfo.isActive()) {
            extra.putString("desc", AdiscopeDescription.UNIT_INFO_INACTIVE);
            failLoad(unitId, AdiscopeError.SERVER_SETTING_ERROR, extra);
            return null;
        }
        if (!unitInfo.isLive()) {
            extra.putString("desc", AdiscopeDescription.UNIT_INFO_IS_NOT_LIVE);
            failLoad(unitId, AdiscopeError.SERVER_SETTING_ERROR, extra);
            return null;
        }
        if (unitInfo.isTimeLimited()) {
            extra.putString("desc", AdiscopeDescription.TIME_LIMIT);
            failLoad(unitId, AdiscopeError.TIME_LIMIT, extra);
            return null;
        }
        // No fill is reported through dispatchNoFill as rvNoFill rather than as a load failure.
        if ((unitInfo.getWaterfallInstances() == null && unitInfo.getBiddingInstances() == null) ||
                (unitInfo.getWaterfallInstances().isEmpty() && unitInfo.getBiddingInstances().isEmpty())) {
            extra.putString("desc", AdiscopeDescription.NO_FILL);
            AdiscopeError error = new AdiscopeError.Builder()
                    .xb3TraceId(unitInfo.getXb3TraceId())
                    .build(AdiscopeError.NO_FILL);
            dispatchNoFill(unitId, error, extra);
            return null;
        }
        return unitInfo;
    }

    /**
     * Adds the error code and reports through onInitNetworkInitializedFail with no meta, so the
     * paired SDK chain is not advanced.
     */
    private void failInitNetwork(AdiscopeError error, Bundle extra) {
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putInt("errorCode", error.getCode());
        onInitNetworkInitializedFail(error, extra, null);
    }

    /**
     * Shorthand for a failure that ends the running load (reportOnly false).
     */
    private void failLoad(String unitId, AdiscopeError error, Bundle extra) {
        dispatchLoadFailed(unitId, error, extra, false);
    }

    @Override
    public synchronized boolean isLoaded(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        // A preload that load() has not claimed stays invisible to callers.
        if (preloadPending) {
            return false;
        }
        if (isSecondaryUnitId(unitId)) {
            return isLoadedSecondary(unitId);
        }
        if (isOfferwallUnit(unitId)) {
            return isOfferwallLoaded(unitId);
        } else {
            if (loadInProgress) {
                return false;
            }
            return waterfallUnitId.equals(unitId) && !waterfallReady.isEmpty();
        }
    }

    /**
     * The secondary unit reads as loaded only when it owns waterfallReady and no load of it is
     * running or still marked by secondaryLoad.
     */
    private boolean isLoadedSecondary(String unitId) {
        if (loadUnitId.equals(unitId) && loadInProgress) {
            return false;
        }
        if (secondaryLoad) {
            return false;
        }
        return isSecondaryUnitId(unitId) && waterfallUnitId.equals(unitId) && !waterfallReady.isEmpty();
    }

    /**
     * The offerwall unit's ready list is biddingReady. The unit is not loaded without a config or
     * while its own load runs.
     */
    private boolean isOfferwallLoaded(String unitId) {
        if (offerwallConfig == null)
            return false;

        if (loadUnitId.equals(unitId) && loadInProgress) {
            return false;
        }
        if (isOfferwallLoad) {
            return false;
        }
        return unitId.equals(offerwallConfig.getRvUnitId()) && !biddingReady.isEmpty();
    }

    /**
     * A non-null config switches offerwall mode on and records its unit; a null config leaves both
     * the mode and the recorded unit as they were.
     */
    public void setOfferwallConfig(OfferwallUnitInfo.RVConfig offerwallConfig) {
        synchronized (lock) {
            this.offerwallConfig = offerwallConfig;
            if (offerwallConfig != null) {
                offerwallMode = true;
                offerwallUnitId = offerwallConfig.getRvUnitId();
            }
        }
    }

    /**
     * Only a non-empty id changes serverRewardEnabled; it is switched off when the ad event
     * activity is destroyed.
     */
    public void setRequestId(String requestId) {
        synchronized (lock) {
            this.requestId = requestId;
            if (!TextUtils.isEmpty(requestId)) {
                serverRewardEnabled = true;
            }
        }
    }

    /**
     * The mediation listener is told synchronously, on the caller's thread, while lock is held.
     */
    public void setRequestTraceId(String requestTraceId) {
        synchronized (lock) {
            this.requestTraceId = requestTraceId;
            if (mediationListener != null) {
                mediationListener.onRequestTraceIdChanged(requestTraceId);
            }
        }
    }

    public void setSecondaryUnitId(String secondaryUnitId) {
        this.secondaryUnitId = secondaryUnitId;
    }

    /**
     * Empty input, or no secondary unit configured, never matches.
     */
    private boolean isSecondaryUnitId(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        if (TextUtils.isEmpty(secondaryUnitId)) {
            return false;
        }
        return unitId.equals(secondaryUnitId);
    }

    /**
     * The config's unit wins when a config is set; otherwise the unit remembered by
     * setOfferwallConfig is used.
     */
    final boolean isOfferwallUnit(String unitId)
    {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        if (offerwallConfig == null) {
            if (!TextUtils.isEmpty(offerwallUnitId))
                return unitId.equals(offerwallUnitId);
            return false;
        }
        return unitId.equals(offerwallConfig.getRvUnitId());
    }

    /**
     * Validates the cached offerwall response like parseUnitInfo, but only for 401, HTTP failure,
     * inactive and not live. Each failure is reported through failLoad and yields null.
     */
    private UnitInfo getCachedUnitInfo(String unitId) {
        if (offerwallResponse == null) {
            return null;
        }

        Bundle extra = new Bundle();
        UnitInfo unitInfo = null;
        if (offerwallResponse.code() == 401) {
            DebugLog.logDebug("Initialize failed.");
            extra.putString("desc", AdiscopeDescription.UNIT_INFO_CLIENT_ERROR);
            failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
        } else if (!offerwallResponse.isSuccessful()) {
            extra.putString("desc", AdiscopeDescription.UNIT_INFO_SERVER_ERROR);
            failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
            DebugLog.logDebug("Server response failed.");
        } else {
            unitInfo = offerwallResponse.body();
            if (!unitInfo.isActive()) {
                extra.putString("desc", AdiscopeDescription.UNIT_INFO_INACTIVE);
                failLoad(unitId, AdiscopeError.SERVER_SETTING_ERROR, extra);
                unitInfo = null;
            } else if (!unitInfo.isLive()) {
                extra.putString("desc", AdiscopeDescription.UNIT_INFO_IS_NOT_LIVE);
                failLoad(unitId, AdiscopeError.SERVER_SETTING_ERROR, extra);
                unitInfo = null;
            }
        }
        return unitInfo;
    }

    /**
     * Leaves activity and handler null; the public constructor is the one that sets them.
     */
    private RewardedVideoManager() {
    }

    /**
     * The handler runs on the activity's main looper, so every posted callback and adapter load
     * runs on the main thread. The lifecycle callbacks are registered on the application and act
     * only on destroy.
     */
    public RewardedVideoManager(Activity activity)
    {
        this.activity = activity;
        handler = new Handler(activity.getMainLooper());

        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == null) {
                    return;
                }
                try {
                    // Activities are matched by class name. Destroying the ad event activity ends
                    // server-reward mode.
                    if (activity.getClass().getName().equals(AdEventActivity.class.getName())) {
                        if (serverRewardEnabled) {
                            serverRewardEnabled = false;
                        }
                    } else if (activity.getClass().getName().equals(AdvancedOfferwallActivity.class.getName())) {
                        if (offerwallMode) {
                            offerwallMode = false;
                            if (pendingReload) {
                                if (TextUtils.isEmpty(pendingUnitId)) {
                                    if (!waterfallReady.isEmpty()) {
                                        pendingUnitId = waterfallReady.get(0).getUnitName();
                                    }
                                }
                                if (!TextUtils.isEmpty(pendingUnitId)) {
                                    load(pendingUnitId);
                                    pendingUnitId = "";
                                }
                            }
                        }
                    }
                    // Any destroyed activity of the same class as the one given at construction
                    // makes every adapter run onDestroy; the adapters stay in the map.
                    if (activity.getClass().getName().equals(RewardedVideoManager.this.activity.getClass().getName())) {
                        destroyAdapters();
                    }
                } catch (Throwable t) {
                    DebugLog.logErrorCaller("Error occurred when call adapter.onDestroy : " + t);
                }
            }
        });
    }

    private void destroyAdapters() {
        for (IMediationRewardedVideoAdAdapter a : adapters.values()) {
            a.onDestroy();
        }
    }

    /**
     * Returns true only on the first call for each family, and marks the family. Unknown names
     * always give false. Example: the first pangle result gives true and the second false; admob
     * then admobdf gives true then false.
     */
    private boolean isNetworkFirstLoad(String networkName) {
        boolean ret = false;
        if ("admob".equals(networkName) || "admobdf".equals(networkName)) {
            ret = !admobFirstLoad;
            admobFirstLoad = true;
        } else if ("chartboost".equals(networkName)) {
            ret = !chartboostFirstLoad;
            chartboostFirstLoad = true;
        } else if ("pangle".equals(networkName)) {
            ret = !pangleFirstLoad;
            pangleFirstLoad = true;
        } else if ("vungle".equals(networkName)) {
            ret = !vungleFirstLoad;
            vungleFirstLoad = true;
        } else if ("max".equals(networkName)) {
            ret = !maxFirstLoad;
            maxFirstLoad = true;
        }
        return ret;
    }

    /**
     * Sorts the list in place and returns the entry at showOrder; callers check that showOrder is
     * in range.
     */
    private UnitInfo.NetworkMeta selectNetwork(ArrayList<UnitInfo.NetworkMeta> list) {
        if (list.isEmpty()) {
            return null;
        }
        // Bidding metas sort ahead. Among the others, with bidding active, a higher load order
        // sorts first, so orders 1, 2, 3 become 3, 2, 1. Otherwise 0 keeps their order, since
        // Collections.sort is stable.
        Collections.sort(list, new Comparator<UnitInfo.NetworkMeta>() {
            @Override
            public int compare(UnitInfo.NetworkMeta n1, UnitInfo.NetworkMeta n2) {
                if (n1.isBidding()) {
                    return -1;
                } else if (n2.isBidding()) {
                    return 1;
                } else {
                    if (biddingActive) {
                        return n1.getLoadOrder() <= n2.getLoadOrder() ? 1 : -1;
                    }
                    return 0;
                }
            }
        });

        return list.get(showOrder);
    }

    /**
     * Plays the entry at showOrder and advances showOrder first, so a failure callback that
     * retries picks the next entry. A missing adapter marks isRemoveAdapter, and the show fails
     * under loadUnitId.
     */
    private void showFromList(Bundle extra, ArrayList<UnitInfo.NetworkMeta> list) {
        if (!list.isEmpty() && list.size() > showOrder) {
            UnitInfo.NetworkMeta meta = selectNetwork(list);
            showOrder++;
            if (meta != null) {
                IMediationRewardedVideoAdAdapter adapter;
                // admobdf metas play through the adapter stored under admob.
                if (meta.getNetworkName().equals("admobdf")) {
                    adapter = adapters.get("admob");
                } else {
                    adapter = adapters.get(meta.getNetworkName());
                }
                if (adapter != null) {
                    adapter.showVideo(meta.getUnitName(), meta);
                    return;
                }
                extra.putBoolean("isRemoveAdapter", true);
            }
        }

        extra.putString("desc", AdiscopeDescription.NOT_LOADED_TO_SHOW);
        dispatchShowFailed(loadUnitId, AdiscopeError.MEDIATION_ERROR, extra);
    }

    /**
     * An empty offerwall ready list fails as SHOW_CALLED_BEFORE_LOAD under the configured unit.
     */
    private void showOfferwall(Bundle extra) {
        if (biddingReady.isEmpty()) {
            extra.putString("desc", AdiscopeDescription.NOT_LOADED_TO_SHOW);
            dispatchShowFailed(offerwallConfig.getRvUnitId(), AdiscopeError.SHOW_CALLED_BEFORE_LOAD, extra);
            return;
        }
        showFromList(extra, biddingReady);
    }

    /**
     * showing blocks new loads in startLoad until the ad opens or the show fails. showPending
     * blocks another show() until the ad closes or the show fails.
     */
    private void showInternal() {
        showing = true;
        showPending = true;
        Bundle extra = new Bundle();
        if (offerwallMode) {
            showOfferwall(extra);
        } else {
            // Outside offerwall mode, a show needs a loaded waterfall unit that is not an
            // unclaimed preload.
            if (TextUtils.isEmpty(waterfallUnitId) || !adLoaded || preloadPending) {
                extra.putString("desc", AdiscopeDescription.NOT_LOADED_TO_SHOW);
                dispatchShowFailed(waterfallUnitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, extra);
            } else {
                showFromList(extra, waterfallReady);
            }
        }
    }

    @Override
    public boolean show()
    {
        DebugLog.logInfoCaller("input.show");
        try {
            if (showPending) {
                return false;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // showOrder is reset on the main thread so the sorted list is tried from
                        // its first entry.
                        showOrder = 0;
                        showInternal();
                    } catch (Throwable t) {
                        Bundle extra = new Bundle();
                        extra.putString("desc", AdiscopeDescription.ADISCOPE_SHOW_EXCEPTION + t.getLocalizedMessage());
                        dispatchShowFailed(loadUnitId, AdiscopeError.MEDIATION_ERROR, extra);
                    }
                }
            });
            return true;
        } catch (Throwable t) {
            Bundle extra = new Bundle();
            extra.putString("desc", AdiscopeDescription.ADISCOPE_SHOW_EXCEPTION + t.getLocalizedMessage());
            dispatchShowFailed(loadUnitId, AdiscopeError.MEDIATION_ERROR, extra);
        }
        return false;
    }

    public void setOfferwallListener(OfferwallListener offerwallListener)
    {
        synchronized (lock) {
            this.offerwallListener = offerwallListener;
        }
    }

    public void setMediationListener(MediationListener mediationListener)
    {
        synchronized (lock) {
            this.mediationListener = mediationListener;
        }
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    // A non-null listener replaces the current one, which is kept aside; null restores the kept one.
    public void setTemporaryListener(RewardedVideoAdListener newListener) {
        // When restoring, the offerwall listener is dropped too. If the current listener has the
        // same class as the kept one, only the kept reference is discarded and the current one
        // stays.
        if (newListener == null) {
            RewardedVideoAdListener kept = previousListener;
            if (kept != null) {
                offerwallListener = null;
                if (listener != null && kept.getClass().getName().equals(listener.getClass().getName())) {
                    previousListener = null;
                    return;
                }
                listener = previousListener;
                previousListener = null;
                return;
            }
        }
        // Reached for a new listener, and also for null with nothing kept, which saves the current
        // listener and sets none. Example: set(B) over A saves A; set(null) then restores A.
        previousListener = listener;
        listener = newListener;
    }

    @Override
    public void load(String unitId) {
        DebugLog.logInfoCaller("input.load : " + unitId);
        // During a preload the request is refused with a report-only failure and recorded for a
        // rerun after the preload. preloadPending is cleared so the preloaded ad becomes visible.
        if (preloading) {
            loadRequestedDuringPreload = true;
            preloadPending = false;
            Bundle extra = new Bundle();
            extra.putString("desc", AdiscopeDescription.ALREADY_LOADING_PRELOAD);
            dispatchLoadFailed(unitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, extra, true);
            return;
        }
        preloadPending = false;
        // An already loaded unit is answered at once through dispatchAdLoaded, which also reports
        // rvLoadSuccess. pendingReload forces a fresh load even then.
        if (pendingReload || !isLoaded(unitId)) {
            requestLoad(unitId);
        } else {
            dispatchAdLoaded(unitId);
        }
    }

    /**
     * Starts a hidden load of the single preload unit; it is refused with a report-only failure
     * while a normal load runs.
     */
    private void preLoad(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        DebugLog.logInfoCaller("input.preLoad : " + unitId);
        if (loadInProgress && !preloading) {
            Bundle extra = new Bundle();
            extra.putString("desc", AdiscopeDescription.ALREADY_LOADING_LOAD);
            dispatchLoadFailed(unitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, extra, true);
            return;
        }
        preloadPending = true;
        preloadUnitId = unitId;
        preloading = true;

        requestLoad(unitId);
    }

    /**
     * Posts to the main thread and starts the load only after AdManager has a session id. An
     * exception while posting ends the load as INTERNAL_ERROR.
     */
    private void requestLoad(final String unitId) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().fetchSessionId(() -> startLoad(unitId));
                }
            });
        } catch (Throwable t) {
            Bundle extra = new Bundle();
            extra.putString("desc", AdiscopeDescription.ADISCOPE_LOAD_EXCEPTION + t.getLocalizedMessage());
            failLoad(unitId, AdiscopeError.INTERNAL_ERROR, extra);
        }
    }

    /**
     * Runs on the main thread. It decides whether a new load may start while one runs, then resets
     * the state of the kind of unit being loaded.
     */
    private void startLoad(String unitId) {
        if (loadInProgress) {
            // An offerwall load may interrupt a running load in offerwall mode; the waterfall unit
            // is remembered and reloaded when the offerwall activity closes.
            if (offerwallMode && isOfferwallUnit(unitId)) {
                pendingUnitId = waterfallUnitId;
                pendingReload = true;
            } else if (!offerwallMode && !isOfferwallLoad && !serverRewardEnabled) {
                if (TextUtils.isEmpty(secondaryUnitId)) {
                    Bundle extra = new Bundle();
                    extra.putString("desc", AdiscopeDescription.ALREADY_LOADING);
                    dispatchLoadFailed(unitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, extra, true);
                    return;
                } else if (isSecondaryUnitId(unitId)) {
                    Bundle extra = new Bundle();
                    extra.putString("desc", AdiscopeDescription.ALREADY_LOADING);
                    dispatchLoadFailed(unitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, extra, true);
                    return;
                }
            }
        }

        // While an ad is showing, the request is dropped without any callback.
        if (showing) {
            return;
        }

        biddingActive = Boolean.FALSE;

        loadPending = true;
        loadInProgress = true;
        loadUnitId = unitId;
        // Only the ready list of the kind being loaded is cleared, so a waterfall ad ready for
        // unit A survives an offerwall load and can be shown afterwards.
        if (isOfferwallUnit(unitId)) {
            isOfferwallLoad = true;
            biddingReady.clear();
        } else {
            secondaryLoad = isSecondaryUnitId(unitId);
            isOfferwallLoad = false;
            adLoaded = false;
            waterfallUnitId = unitId;
            waterfallReady.clear();
        }
        // Both queues restart empty, and startNetworkLoad refills them.
        waterfallQueue.clear();
        biddingQueue.clear();

        // Reported load and network times are measured from here.
        loadStartTime = System.currentTimeMillis();
        fetchMediaInfoFor(unitId, new mediation.UnitInfoLoadCallback(this, unitId));
    }

    /**
     * Loads one queue head. It skips networks missing from media info, creates and initializes the
     * adapter on first use, then hands off to loadAdapterAd.
     */
    private void loadNetwork(String unitId, UnitInfo.NetworkMeta networkMeta) {
        MediaInfo.NetworkMeta mediaInfoNetworkMeta = mediaInfo.getNetworks().get(networkMeta.getNetworkName());
        // The network is absent from media info, so the meta is dropped from its queue and loading
        // moves on.
        if (mediaInfoNetworkMeta == null) {
            if (networkMeta.isBidding()) {
                biddingQueue.poll();
            } else {
                waterfallQueue.poll();
            }
            loadNextNetwork(unitId);
            return;
        }

        // The max adapter is set up from the bidding head once, before its turn, when that head is
        // a max network.
        UnitInfo.NetworkMeta network = biddingQueue.peek();
        if (maxInitPending && (network != null) && network.getNetworkName().equals("max")) {
            maxInitPending = false;
            initMaxAdapterFor(unitId, mediaInfo.getNetworks().get("max"), network);
        }

        Bundle bundle = new Bundle();
        AbsMediationRewardedVideoAdAdapter adapter;
        if (networkMeta.getNetworkName().equals("admobdf")) {
            adapter = adapters.get("admob");
        } else {
            adapter = adapters.get(networkMeta.getNetworkName());
        }
        // A new adapter receives media server parameters, child flags, unit id and timeout. An
        // existing adapter that is not yet initialized gets an empty bundle.
        if (adapter == null) {
            try {
                MediaInfo.NetworkMeta meta = mediaInfo.getValidNetworkMetas().get(networkMeta.getNetworkName());
                for (Map.Entry<String, String> entry : meta.getServerParameters().entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                bundle.putBoolean(KEY_IS_CHILD_MEDIA, NetworkClient.getInstance().isChildMedia());
                bundle.putString(KEY_CHILD_YN, AdManager.getInstance().getChildYn());
                bundle.putString(KEY_UNIT_ID, unitId);
                bundle.putInt(KEY_NETWORK_TIMEOUT, mediaInfoNetworkMeta.getNetworkTimeout());
                adapter = (AbsMediationRewardedVideoAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), networkMeta.getNetworkName());
            } catch (Throwable t) {
                mediaInfo.removeInvalidNetwork(networkMeta.getInstanceName());
                if (t instanceof ClassCastException) {
                    DebugLog.logInfoCaller("Adiscope adapter not found : " + networkMeta.getNetworkName() + ", exception : " + t.getLocalizedMessage());
                } else if (t instanceof AdapterVersionChecker.InvalidVersionException) {
                    DebugLog.logErrorCaller("Adiscope adapter version invalid : " + networkMeta.getNetworkName() + ", exception : " + t.getLocalizedMessage());
                } else {
                    DebugLog.logInfoCaller("Adiscope adapter load failed : " + networkMeta.getNetworkName() + ", Throwable : " + t.getLocalizedMessage());
                }
                Bundle extra = addNetworkParams(new Bundle(), networkMeta);
                extra.putString("desc", AdiscopeDescription.NETWORK_NOT_FOUND);
                extra.putInt("result", AdiscopeNetworkResult.RESULT_NOT_FOUND_ADAPTER);
                ReportQueueManager.getInstance().addReport("rvNetworkLoad", extra);
                mediaInfo.removeInvalidNetwork(networkMeta.getNetworkName());
                loadNextNetwork(unitId);
                return;
            }
        }
        // A preload marks the adapter as preloading; reset() clears the mark again.
        if (preloading) {
            adapter.setPreloading(true);
        }
        // initialize is called only for an adapter that is not yet initialized, and the adapter is
        // registered under its own name if absent.
        if (!adapter.isAdapterInitialized()) {
            adapter.initialize(activity, AdManager.getInstance().getUserSessionKey(), this, bundle);
            if (!adapters.containsKey(adapter.getName())) {
                adapters.put(adapter.getName(), adapter);
            }
        }
        loadAdapterAd(networkMeta, adapter);
    }

    /**
     * Sets per-load values on the meta and the adapter, then posts loadAd to the main thread
     * unless the paired SDK is not yet ready.
     */
    private void loadAdapterAd(final UnitInfo.NetworkMeta networkMeta, final IMediationRewardedVideoAdAdapter adapter) {
        try {
            if (!networkMeta.isBidding()) {
                this.bidEcpm = networkMeta.getEcpm();
            }
            // The current meta is still at its queue head, so the 1-based order is the total minus
            // the queued count plus one. Example: with 5 metas, the first call sees 5 queued and
            // gives 1; after two polls, 3 queued gives 3. Only waterfall metas take it here.
            int loadOrder = totalInstanceCount - (waterfallQueue.size() + biddingQueue.size()) + 1;
            if (!networkMeta.isBidding()) {
                networkMeta.setLoadOrder(loadOrder);
            }
            adapter.setAdiscopeTraceId(networkMeta.getAdiscopeTraceId());
            networkMeta.getServerParameters().put(KEY_CHILD_YN, AdManager.getInstance().getChildYn());
            // Deferral applies only under auto-initialize. The adapter keeps the meta through
            // setInitListener, and nothing else is posted for it here.
            if (mediaInfo.isAutoInitialize()) {
                // the load waits until the paired network SDK has been initialized
                if (admobInitPending && networkMeta.getNetworkName().equals("admob")) {
                    if (!admobReady) {
                        ((AbsMediationRewardedVideoAdAdapter) adapter).setInitListener(networkMeta);
                        return;
                    }
                } else if (vungleInitPending && networkMeta.getNetworkName().equals("vungle") && !vungleReady) {
                    ((AbsMediationRewardedVideoAdAdapter) adapter).setInitListener(networkMeta);
                    return;
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadAd(networkMeta);
                }
            });
        } catch (Throwable t) {
            // Any exception drops the meta from its queue and continues with the next network
            // under the meta's unit.
            if (networkMeta.isBidding()) {
                biddingQueue.poll();
            } else {
                waterfallQueue.poll();
            }
            loadNextNetwork(networkMeta.getUnitName());
        }
    }

    /**
     * Picks the next meta: the waterfall head first, then the bidding head. It peeks without
     * removing; a meta leaves its queue only when it fails.
     */
    final void loadNextNetwork(String unitId) {
        UnitInfo.NetworkMeta networkMeta = null;
        if (!waterfallQueue.isEmpty()) {
            networkMeta = waterfallQueue.peek();
        } else if (!biddingQueue.isEmpty()) {
            // A bidding meta gets the last waterfall eCPM as its price floor (bidEcpm 1.5 is
            // stored as "1.5") and is marked as bidding. A failure while writing the parameter is
            // ignored.
            networkMeta = biddingQueue.peek();
            if (networkMeta != null) {
                try {
                    networkMeta.getServerParameters().put(KEY_PRICE_FLOOR, Double.toString(bidEcpm));
                } catch (Exception e) {}
                networkMeta.setIsBidding(true);
            }
        }

        if (networkMeta != null) {
            // The elapsed time set here marks when this network's load started.
            networkMeta.setElapsedTime(System.currentTimeMillis());
            networkMeta.setIsVolumeOff(AdManager.getInstance().getVolumeOff());
            loadNetwork(unitId, networkMeta);
        } else {
            // Both queues are empty, so the load fails with NO_MORE_ITEM as MEDIATION_ERROR,
            // tagged with the unit's trace id when known.
            Bundle extra = new Bundle();
            extra.putString("desc", AdiscopeDescription.NO_MORE_ITEM);
            AdiscopeError error = AdiscopeError.MEDIATION_ERROR;
            if (currentUnitInfo != null) {
                error = new AdiscopeError.Builder()
                        .xb3TraceId(currentUnitInfo.getXb3TraceId())
                        .build(AdiscopeError.MEDIATION_ERROR);
            }
            failLoad(unitId, error, extra);
        }
    }

    private void dispatchLoadFailed(String unitId, AdiscopeError error, Bundle bundle, boolean reportOnly)
    {
        // Does nothing unless a load is in progress or pending, so late failures from a finished
        // load are ignored.
        if (loadInProgress || loadPending) {
            // With bidding active, any failure whose code is not SHOW_CALLED_BEFORE_LOAD (the code
            // used for refused requests) ends the load as a success when the matching ready list
            // has ads.
            if (biddingActive && error.getCode() != AdiscopeError.SHOW_CALLED_BEFORE_LOAD.getCode()) {
                if (isOfferwallUnit(unitId)) {
                    if (!biddingReady.isEmpty()) {
                        dispatchAdLoaded(unitId);
                        return;
                    }
                } else {
                    if (!waterfallReady.isEmpty()) {
                        dispatchAdLoaded(unitId);
                        return;
                    }
                }
            }

            // The rvLoadFail report is queued before the reportOnly check, so refused requests are
            // reported too.
            bundle.putLong("loadTime", Math.round(System.currentTimeMillis() - loadStartTime));
            String xb3TraceId = "";
            if (currentUnitInfo != null) {
                xb3TraceId = currentUnitInfo.getXb3TraceId();
            }
            bundle.putString("xb3TraceId", xb3TraceId);
            bundle.putString("unitId", unitId != null ? unitId.toUpperCase() : "");
            bundle.putInt("errorCode", error.getCode());
            bundle.putString("userId", AdManager.getInstance().getUserSessionKey());
            ReportQueueManager.getInstance().addReport("rvLoadFail", bundle);
            // With reportOnly set, the failure is only reported, and the running load and its state
            // stay untouched. Callers set it when they refuse a concurrent request.
            if (reportOnly) {
                return;
            }
            loadPending = false;
            loadInProgress = false;
            // A failed preload of the preload unit ends the preload with no listener callback.
            // Without a user id, a load asked for meanwhile is rerun; otherwise state is reset.
            if (preloadUnitInfo != null && preloading && !TextUtils.isEmpty(unitId) && unitId.equals(preloadUnitId)) {
                preloading = false;
                if (!hasUserId) {
                    if (loadRequestedDuringPreload) {
                        requestLoad(unitId);
                    } else {
                        reset();
                    }
                }
                return;
            }
            // Only the waterfall queue is emptied here. The ready list of the failed kind is
            // dropped, and a pending waterfall reload is abandoned.
            waterfallQueue.clear();
            if (isOfferwallLoad) {
                biddingReady.clear();
            } else {
                waterfallReady.clear();
                pendingReload = false;
            }
            // Listener gates: a secondary failure stays silent without server reward, an offerwall
            // failure stays silent outside offerwall mode, and so does any non-secondary failure
            // while server reward is on.
            if (secondaryLoad) {
                secondaryLoad = false;
                if (!serverRewardEnabled) {
                    return;
                }
            }
            if (isOfferwallLoad) {
                isOfferwallLoad = false;
                if (!offerwallMode) {
                    return;
                }
            }
            if (!isSecondaryUnitId(unitId) && serverRewardEnabled) {
                return;
            }

            // An unclaimed preload also keeps the listener uninformed.
            if (listener != null && !preloadPending) {
                final AdiscopeError finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.logInfoCaller("output.onRewardedVideoAdFailedToLoad : " + String.valueOf(finalError));
                        listener.onRewardedVideoAdFailedToLoad(unitId, finalError);
                    }
                });
            }
        }
    }

    /**
     * Ends the load as a success. timeoutRunnable stays posted, but it finds both flags cleared
     * and does nothing.
     */
    private void dispatchAdLoaded(final String unitId)
    {
        loadPending = false;
        loadInProgress = false;
        // adLoaded becomes true unless an offerwall unit finished while no waterfall ad is held.
        if (!(isOfferwallUnit(unitId) && waterfallReady.isEmpty())) {
            adLoaded = true;
        }

        Bundle extra = new Bundle();
        extra.putLong("loadTime", Math.round(System.currentTimeMillis() - loadStartTime));
        String xb3TraceId = "";
        if (currentUnitInfo != null) {
            xb3TraceId = currentUnitInfo.getXb3TraceId();
        }
        extra.putString("xb3TraceId", xb3TraceId);
        extra.putString("userId", AdManager.getInstance().getUserSessionKey());
        // showList carries the instance names of the ready list that was filled. Example: two
        // ready metas a1 and b1 give ["a1","b1"] and showListCount 2.
        JSONArray showList = new JSONArray();
        if (isOfferwallLoad) {
            for (UnitInfo.NetworkMeta meta : biddingReady) {
                showList.put(meta.getInstanceName());
            }
            extra.putInt("showListCount", biddingReady.size());
        } else {
            for (UnitInfo.NetworkMeta meta : waterfallReady) {
                showList.put(meta.getInstanceName());
            }
            extra.putInt("showListCount", waterfallReady.size());
        }
        extra.putString("showList", showList.toString());
        ReportQueueManager.getInstance().addReport("rvLoadSuccess", extra);

        // Finishing the preload unit ends the preload. Without a user id, the result is either
        // replaced by the requested load or discarded by reset, with no callback. With a user id
        // it goes on to the gates below.
        if (preloadUnitInfo != null && preloading && !TextUtils.isEmpty(unitId) && unitId.equals(preloadUnitId)) {
            preloading = false;
            if (!hasUserId) {
                if (loadRequestedDuringPreload) {
                    requestLoad(unitId);
                } else {
                    reset();
                }
                return;
            }
        }
        if (secondaryLoad) {
            secondaryLoad = false;
            if (!serverRewardEnabled) {
                return;
            }
        } else if (isOfferwallLoad) {
            isOfferwallLoad = false;
            if (!offerwallMode) {
                return;
            }
        }
        // Outside offerwall mode, a normal-unit success while a reload was pending is consumed
        // silently, once.
        if (!isOfferwallUnit(unitId) && !offerwallMode && pendingReload) {
            pendingReload = false;
            return;
        }
        // While server reward is on, only the secondary unit reaches the listener.
        if (!isSecondaryUnitId(unitId) && serverRewardEnabled) {
            return;
        }

        if (listener != null && !preloadPending) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.onRewardedVideoAdLoaded");
                    listener.onRewardedVideoAdLoaded(unitId != null ? unitId : "");
                }
            });
        }
    }


    /**
     * Works like a load failure, but it is reported as rvNoFill, with no ready-ad rescue and no
     * rerun of a refused load after a preload.
     */
    private void dispatchNoFill(String unitId, AdiscopeError error, Bundle extra) {
        if (!loadInProgress && !loadPending) {
            return;
        }

        extra.putLong("loadTime", Math.round(System.currentTimeMillis() - loadStartTime));
        String xb3TraceId = "";
        if (currentUnitInfo != null) {
            xb3TraceId = currentUnitInfo.getXb3TraceId();
        }
        extra.putString("xb3TraceId", xb3TraceId);
        extra.putString("unitId", unitId != null ? unitId.toUpperCase() : "");
        extra.putInt("errorCode", error.getCode());
        extra.putString("userId", AdManager.getInstance().getUserSessionKey());
        ReportQueueManager.getInstance().addReport("rvNoFill", extra);

        loadPending = false;
        loadInProgress = false;
        // A no-fill for the preload unit just ends the preload and continues to the listener
        // gates.
        if (preloadUnitInfo != null && preloading && !TextUtils.isEmpty(unitId) && unitId.equals(preloadUnitId)) {
            preloading = false;
        }
        waterfallQueue.clear();
        if (isOfferwallLoad) {
            biddingReady.clear();
        } else {
            waterfallReady.clear();
            pendingReload = false;
        }
        if (secondaryLoad) {
            secondaryLoad = false;
            if (!serverRewardEnabled) {
                return;
            }
        } else if (isOfferwallLoad) {
            isOfferwallLoad = false;
            if (!offerwallMode) {
                return;
            }
        }
        if (!isSecondaryUnitId(unitId) && serverRewardEnabled) {
            return;
        }

        if (listener != null && !preloadPending) {
            final AdiscopeError finalError = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.onRewardedVideoAdFailedToLoad : " + String.valueOf(finalError));
                    listener.onRewardedVideoAdFailedToLoad(unitId, finalError);
                }
            });
        }
    }

    @Override
    public void onInitializationFailed(AbsMediationRewardedVideoAdAdapter adapter, AdiscopeError error, final UnitInfo.NetworkMeta networkMeta) {
        if (networkMeta != null) {
            // Paired chain, repeated in each init callback: the SDK that finishes first marks the
            // other one ready and starts it through initializeNetworkSdk.
            if (networkMeta.getNetworkName().equals("vungle") && admobInitPending) {
                admobReady = true;
                initializeNetworkSdk("admob");
            } else if (networkMeta.getNetworkName().equals("admob") || (networkMeta.getNetworkName().equals("admobdf") && vungleInitPending)) {
                vungleReady = true;
                initializeNetworkSdk("vungle");
            }

            Bundle extra = new Bundle();
            remainingCount = waterfallQueue.size();
            extra.putInt("load_requestOrder", networkMeta.getLoadOrder());
            extra.putInt("load_totalInstanceCount", totalInstanceCount);
            extra.putString("network", adapter.getName());
            extra.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
            extra.putString("xb3TraceId", networkMeta.getXb3TraceId());
            extra.putString("adiscopeTraceId", networkMeta.getAdiscopeTraceId());
            extra.putDouble("ecpm", networkMeta.getEcpm());
            extra.putString("placement_id", networkMeta.getServerParameters().get(adapter.getPlacementIdKey()));
            extra.putString("unitId", networkMeta.getUnitName());
            extra.putString("instanceName", networkMeta.getInstanceName());
            extra.putString("userId", AdManager.getInstance().getUserSessionKey());
            extra.putString("networkVersion", adapter.getVersionName());
            extra.putBoolean("isBidding", networkMeta.isBidding());
            extra.putLong("initializedTime", networkMeta.getElapsedTime());
            ReportQueueManager.getInstance().addReport("rvNetworkInitialized", extra);

            DebugLog.logWarnCaller("onInitializationFailed: " + adapter.getName() + ", error: " + error);
            adapters.remove(adapter.getName());
            mediaInfo.removeInvalidNetwork(adapter.getName());
        }
    }

    @Override
    public void onInitializationSucceeded(AbsMediationRewardedVideoAdAdapter adapter, final UnitInfo.NetworkMeta networkMeta) {
        if (networkMeta != null) {
            if (networkMeta.getNetworkName().equals("vungle") && admobInitPending) {
                admobReady = true;
                initializeNetworkSdk("admob");
            } else if (networkMeta.getNetworkName().equals("admob") || (networkMeta.getNetworkName().equals("admobdf") && vungleInitPending)) {
                vungleReady = true;
                initializeNetworkSdk("vungle");
            }

            Bundle extra = new Bundle();
            extra.putInt("load_requestOrder", networkMeta.getLoadOrder());
            extra.putInt("load_totalInstanceCount", totalInstanceCount);
            extra.putString("network", adapter.getName());
            extra.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);
            extra.putString("xb3TraceId", networkMeta.getXb3TraceId());
            extra.putString("adiscopeTraceId", networkMeta.getAdiscopeTraceId());
            extra.putDouble("ecpm", networkMeta.getEcpm());
            extra.putString("placement_id", networkMeta.getServerParameters().get(adapter.getPlacementIdKey()));
            extra.putString("unitId", networkMeta.getUnitName());
            extra.putString("instanceName", networkMeta.getInstanceName());
            extra.putString("userId", AdManager.getInstance().getUserSessionKey());
            extra.putString("networkVersion", adapter.getVersionName());
            extra.putBoolean("isBidding", networkMeta.isBidding());
            extra.putLong("initializedTime", networkMeta.getElapsedTime());
            ReportQueueManager.getInstance().addReport("rvNetworkInitialized", extra);

            if (networkMeta.getBiddingInitStatus() != null) {
                logBiddingInitStatus(extra, networkMeta.getBiddingInitStatus(), false);
            }
        }
    }

    @Override
    public void onInitializationSucceeded(Bundle extra) {
        if (extra != null) {
            ReportQueueManager.getInstance().addReport("rvNetworkInitialized", extra);
        }
    }

    /**
     * The three values are parallel lists split on comma-space. One report goes out per index,
     * reusing and overwriting the same bundle keys. Example: names "a, b", statuses "1, 0" and
     * latencies "0.2, 0.5" give two reports. A missing key, a shorter list or a parse error
     * throws, is logged, and stops the remaining reports.
     */
    private void logBiddingInitStatus(Bundle extra, Map<String, String> statusMap, boolean isInitNetwork) {
        try {
            String[] name = statusMap.get("bid_network_name").split(", ");
            String[] status = statusMap.get("bid_network_status").split(", ");
            String[] latency = statusMap.get("bid_network_latency").split(", ");
            for (int i=0; i < name.length; i++) {
                if (!TextUtils.isEmpty(name[i])) {
                    extra.putString("bid_network_name", name[i].trim());
                }
                if (!TextUtils.isEmpty(status[i])) {
                    extra.putInt("bid_network_status", Integer.parseInt(status[i].trim()));
                }
                if (!TextUtils.isEmpty(latency[i])) {
                    extra.putDouble("bid_network_latency", Double.parseDouble(latency[i].trim()));
                }
                if (isInitNetwork) {
                    ReportQueueManager.getInstance().addReport("initNetworkInitialized", extra);
                } else {
                    ReportQueueManager.getInstance().addReport("rvNetworkInitialized", extra);
                }
            }
        } catch (Exception e) {
            DebugLog.logDebug("send admob mediation initialize log exception : " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onInitNetworkInitialized(MediaInfo.NetworkMeta networkMeta) {
        if (networkMeta != null && networkMeta.getNetworkName() != null) {
            if (networkMeta.getNetworkName().equals("vungle") && admobInitPending) {
                admobReady = true;
                initializeNetworkSdk("admob");
            } else if (networkMeta.getNetworkName().equals("admob") || (networkMeta.getNetworkName().equals("admobdf") && vungleInitPending)) {
                vungleReady = true;
                initializeNetworkSdk("vungle");
            }

            Bundle extra = new Bundle();
            extra.putString("network", networkMeta.getNetworkName());
            extra.putLong("initializedTime", networkMeta.getElapsedTime());
            ReportQueueManager.getInstance().addReport("initNetworkInitialized", extra);

            if (networkMeta.getBiddingInitStatus() != null) {
                logBiddingInitStatus(extra, networkMeta.getBiddingInitStatus(), true);
            }
        }
    }

    @Override
    public void onInitNetworkInitializedFail(AdiscopeError error, Bundle extra, MediaInfo.NetworkMeta networkMeta) {
        if (networkMeta != null) {
            if (networkMeta.getNetworkName().equals("vungle") && admobInitPending) {
                admobReady = true;
                initializeNetworkSdk("admob");
            } else if (networkMeta.getNetworkName().equals("admob") || (networkMeta.getNetworkName().equals("admobdf") && vungleInitPending)) {
                vungleReady = true;
                initializeNetworkSdk("vungle");
            }
        }
        // A caller bundle, such as the one from failInitNetwork, is reported as given; otherwise
        // one is built with the error code and network name.
        if (extra == null) {
            extra = new Bundle();
            extra.putInt("errorCode",  error.getCode());
            if (networkMeta != null) {
                extra.putString("network", networkMeta.getNetworkName());
            }
        }
        ReportQueueManager.getInstance().addReport("initNetworkInitializedFail", extra);
    }

    // admob and vungle SDKs are initialized one after the other
    private void initializeNetworkSdk(String network) {
        // There is nothing to do unless one SDK of the pair is still waiting, and the adapter
        // named must exist.
        if (!admobInitPending && !vungleInitPending) {
            return;
        }
        if (TextUtils.isEmpty(network) || !adapters.containsKey(network)) {
            return;
        }
        // With the admobdf network present, admob is started with that network's meta; when its
        // SDK is already up and preloading, the bidding head is loaded directly instead.
        if (admobInitPending && mediaInfo.getNetworks().containsKey("admobdf")) {
            admobInitPending = false;
            if (adapters.get(network).isSDKInitialized() && adapters.get(network).isPreloading()) {
                if (!biddingQueue.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The queue is peeked when the runnable runs, not when it was posted.
                            adapters.get(network).loadAd(biddingQueue.peek());
                        }
                    });
                }
            } else {
                adapters.get(network).networkSdkInitialize(mediaInfo.getNetworks().get("admobdf"));
            }
            return;
        }

        // Otherwise both waits end. An initialized, preloading SDK loads the waterfall head;
        // otherwise the SDK is started with the network's own meta.
        admobInitPending = false;
        vungleInitPending = false;
        if (adapters.get(network).isSDKInitialized() && adapters.get(network).isPreloading()) {
            if (!waterfallQueue.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapters.get(network).loadAd(waterfallQueue.peek());
                    }
                });
            }
        } else {
            adapters.get(network).networkSdkInitialize(mediaInfo.getNetworks().get(network));
        }
    }

    @Override
    public void onRewarded(String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem)
    {
        IMediationRewardedVideoAdAdapter adapter;
        if (networkMeta.getNetworkName().equals("admobdf")) {
            adapter = adapters.get("admob");
        } else {
            adapter = adapters.get(networkMeta.getNetworkName());
        }
        if (adapter != null) {
            DebugLog.logDebug("onRewarded: " + unitId + ", " + adapter.getName() + ", RewardItem: " + rewardItem.toString());
        }
        final String instanceName = networkMeta.getInstanceName();
        final RewardItem finalRewardItem;
        if (isOfferwallUnit(unitId)) {
            finalRewardItem = createRewardItem(offerwallUnitInfo.getRewardUnit(), offerwallUnitInfo.getRewardAmount());
        } else {
            finalRewardItem = createRewardItem(videoUnitInfo.getRewardUnit(), videoUnitInfo.getRewardAmount());
        }
        // Reports rewardedVideoRewarded with load and show positions. Bidding metas add their
        // price floor and bidding info, with bid_network_revenue as a double.
        Bundle extra = addNetworkParams(new Bundle(), networkMeta);
        extra.putInt("load_requestOrder", networkMeta.getLoadOrder());
        extra.putInt("load_totalInstanceCount", totalInstanceCount);
        if (isOfferwallUnit(unitId)) {
            extra.putInt("show_requestOrder", showOrder);
            extra.putInt("show_totalInstanceCount", biddingReady.size());
        } else {
            extra.putInt("show_requestOrder", showOrder);
            extra.putInt("show_totalInstanceCount", waterfallReady.size());
        }
        extra.putString("rewardUnit", finalRewardItem.getType());
        extra.putLong("rewardAmount", finalRewardItem.getAmount());
        extra.putBoolean("SHOW_IS_RESURRECTION", resurrection);
        if (networkMeta.isBidding()) {
            if (networkMeta.getBiddingInfo() != null) {
                String priceFloor = networkMeta.getServerParameters().get(KEY_PRICE_FLOOR);
                if (priceFloor != null) {
                    extra.putDouble("priceFloor", Double.parseDouble(priceFloor));
                }
                for (Map.Entry<String, Object> entry : networkMeta.getBiddingInfo().entrySet()) {
                    if (entry.getKey().equals("bid_network_revenue")) {
                        extra.putDouble(entry.getKey(), (Double) entry.getValue());
                    } else {
                        extra.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        ReportQueueManager.getInstance().addReport("rewardedVideoRewarded", extra);

        // The ready list is cleared before the callbacks, so the rewarded ad cannot be reported as
        // loaded again.
        resetLoadState(unitId);
        // For the secondary unit with server reward, completion goes to the ad event API.
        // Otherwise a client-side reward is sent only when the meta asks for it, using the token
        // of the matching unit info.
        if (isSecondaryUnitId(unitId) && serverRewardEnabled) {
            postAdEventRvComplete(networkMeta.getAdiscopeTraceId());
        } else {
            if (networkMeta.isClientReward()) {
                String videoToken = isOfferwallUnit(unitId) ? offerwallUnitInfo.getToken() : videoUnitInfo.getToken();
                sendClientSideReward(unitId, networkMeta.getNetworkName(), videoToken, networkMeta.getAdiscopeTraceId(), instanceName);
            }
        }
        // The view stat and the listener callback follow in every case.
        sendVideoStatsView(unitId, networkMeta);
        dispatchRewarded(unitId, finalRewardItem);
    }

    /**
     * Fallback for a client-side reward that failed: it hands the data to TransactionManager under
     * requestVideoReward, with the trace id in the userId field.
     */
    private void sendVideoReward(final String unitId, final String network, final String videoToken, final String adiscopeTraceId, final String instanceName) {
        Bundle extra = new Bundle();
        extra.putString("unitId", unitId);
        extra.putString("network", network);
        extra.putString("instanceName", instanceName);
        extra.putString("videoToken", videoToken);
        extra.putString("userId", adiscopeTraceId);
        TransactionManager.getInstance().enqueue("requestVideoReward", extra);
    }

    /**
     * Posts completion for the request and trace ids set earlier. Every outcome goes to
     * mediationListener, and any failure also queues sendAdEventCompleteLog.
     */
    private void postAdEventRvComplete(final String adiscopeTraceId) {
        Executor<AdEventInfo> executor = NetworkClient.getAdEventApi()
                .postAdEventRVComplete(new AdEventCompleteRequest(requestId, requestTraceId, adiscopeTraceId));
        NetworkClient.getInstance().enqueue(executor, new Callback<AdEventInfo>() {
            @Override
            public void onFailure(Executor<AdEventInfo> executor, Throwable t) {
                DebugLog.logDebug("Failed to requestAdEventRVComplete. Throwable : " + t.getLocalizedMessage());
                // A transport failure is reported as response 500 with result -1.
                notifyMediationResult(requestId, 500, -1, "");
                sendAdEventCompleteLog(adiscopeTraceId);
            }

            @Override
            public void onResponse(Executor<AdEventInfo> executor, Response<AdEventInfo> response) {
                // Without a usable body, the error body is parsed as AdEventInfo, and an
                // unparseable one gives result -1. A fallback log is queued unless the HTTP call
                // succeeded and the result code is 200.
                if (!response.isSuccessful() || response.body() == null || TextUtils.isEmpty(response.body().getResultMessage())) {
                    AdEventInfo adEventInfo;
                    if (response.body() != null) {
                        adEventInfo = response.body();
                    } else {
                        adEventInfo = Utils.getNson().fromJson(response.errorBody(), AdEventInfo.class);
                    }
                    if (adEventInfo == null) {
                        DebugLog.logDebug("response is null");
                        notifyMediationResult(requestId, response.code(), -1, "");
                        sendAdEventCompleteLog(adiscopeTraceId);
                    } else {
                        notifyMediationResult(requestId,
                                response.code(),
                                adEventInfo.getResultCode(),
                                adEventInfo.getResultMessage() != null ? adEventInfo.getResultMessage() : "");
                        if (!response.isSuccessful() || adEventInfo.getResultCode() != 200) {
                            sendAdEventCompleteLog(adiscopeTraceId);
                        }
                    }
                } else {
                    // Full success path: the fallback is queued only for a result code other than
                    // 200.
                    notifyMediationResult(requestId, response.code(), response.body().getResultCode(), response.body().getResultMessage());
                    if (response.body().getResultCode() != 200) {
                        sendAdEventCompleteLog(adiscopeTraceId);
                    }
                }
            }
        });
    }

    /**
     * Queues the request id, the trace id and the ad trace id under requestAdEventComplete for
     * TransactionManager.
     */
    private void sendAdEventCompleteLog(String adiscopeTraceId) {
        Bundle extra = new Bundle();
        extra.putString("rid", requestId);
        extra.putString("rtid", requestTraceId);
        extra.putString("atid", adiscopeTraceId);
        TransactionManager.getInstance().enqueue("requestAdEventComplete", extra);
    }

    /**
     * No-op without a mediation listener.
     */
    private void notifyMediationResult(String requestId, int responseCode, int resultCode, String resultMessage) {
        if (mediationListener != null) {
            mediationListener.onNetworkResult(requestId, responseCode, resultCode, resultMessage);
        }
    }

    /**
     * Fire-and-forget view stat. Results are ignored, and a NullPointerException while building
     * the call is logged.
     */
    private void sendVideoStatsView(String unitId, UnitInfo.NetworkMeta networkMeta) {
        try {
            final String encodedUserId = AdManager.getInstance().getEncodedFullUserId(unitId);
            Executor<Void> executor = NetworkClient.getApiService().postVideoStatsView(unitId, networkMeta.getNetworkName(), networkMeta.getInstanceName(),
                    encodedUserId, networkMeta.getAdiscopeTraceId());
            NetworkClient.getInstance().enqueue(executor, new Callback<Void>() {
                @Override
                public void onFailure(Executor<Void> executor, Throwable t) {
                }

                @Override
                public void onResponse(Executor<Void> executor, Response<Void> response) {
                }
            });
        } catch (NullPointerException e) {
            DebugLog.logErrorCaller("postVideoStatsView params not found exception : " + e);
        }
    }

    /**
     * Posts the reward. A transport failure or a non-success status falls back to sendVideoReward.
     */
    private void sendClientSideReward(final String unitId, final String network, final String videoToken, final String adiscopeTraceId, final String instanceName)
    {
        Executor<Void> executor = NetworkClient.getApiService().postRequestReward(unitId, network, instanceName, videoToken, adiscopeTraceId);
        NetworkClient.getInstance().enqueue(executor, new Callback<Void>() {
            @Override
            public void onFailure(Executor<Void> executor, Throwable t) {
                DebugLog.logDebug("Fail to sendClientSideReward. Throwable : " + t);
                sendVideoReward(unitId, network, videoToken, adiscopeTraceId, instanceName);
            }

            @Override
            public void onResponse(Executor<Void> executor, Response<Void> response) {
                if (!response.isSuccessful()) {
                    DebugLog.logDebug("Fail to sendClientSideReward. response.code() : " + response.code());
                    sendVideoReward(unitId, network, videoToken, adiscopeTraceId, instanceName);
                }
            }
        });
    }

    @Override
    public void onAdClosed(String unitId, UnitInfo.NetworkMeta networkMeta) {
        IMediationRewardedVideoAdAdapter adapter;
        if (networkMeta.getNetworkName().equals("admobdf")) {
            adapter = adapters.get("admob");
        } else {
            adapter = adapters.get(networkMeta.getNetworkName());
        }
        if (adapter != null) {
            DebugLog.logDebug("onAdClosed: " + unitId + ", " + adapter.getName());
        }

        dispatchAdClosed(unitId);
    }

    @Override
    public void onClicked(String unitId, UnitInfo.NetworkMeta networkMeta) {
        IMediationRewardedVideoAdAdapter adapter;
        if (networkMeta.getNetworkName().equals("admobdf")) {
            adapter = adapters.get("admob");
        } else {
            adapter = adapters.get(networkMeta.getNetworkName());
        }
        if (adapter != null) {
            DebugLog.logDebug("onClicked: " + unitId + ", " + adapter.getName());
        }

        Bundle extra = addNetworkParams(new Bundle(), networkMeta);
        extra.putInt("load_requestOrder", networkMeta.getLoadOrder());
        extra.putInt("load_totalInstanceCount", totalInstanceCount);
        ReportQueueManager.getInstance().addReport("rewardedVideoClicked", extra);
    }

    @Override
    public void onAdFailedToLoad(UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle extra) {
        if (!loadInProgress && !loadPending) {
            return;
        }
        // Without a meta, the waterfall head is dropped and loading continues for the current
        // unit.
        if (networkMeta == null) {
            waterfallQueue.poll();
            loadNextNetwork(loadUnitId);
            return;
        }
        // A meta without an ad trace id is neither reported nor advanced.
        if (networkMeta.getAdiscopeTraceId() != null) {
            extra = addNetworkParams(extra, networkMeta);
            remainingCount = waterfallQueue.size();
            extra.putInt("load_requestOrder", networkMeta.getLoadOrder());
            extra.putInt("load_totalInstanceCount", totalInstanceCount);
            extra.putLong("networkTime", networkMeta.getElapsedTime());
            if (networkMeta.isBidding()) {
                if (networkMeta.getBiddingInfo() != null) {
                    for (Map.Entry<String, Object> entry : networkMeta.getBiddingInfo().entrySet()) {
                        if (entry.getKey().equals("bid_network_revenue")) {
                            extra.putDouble(entry.getKey(), (Double) entry.getValue());
                        } else {
                            extra.putString(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                if (networkMeta.getServerParameters() != null) {
                    String priceFloor = networkMeta.getServerParameters().get(KEY_PRICE_FLOOR);
                    if (priceFloor != null) {
                        extra.putDouble("priceFloor", Double.parseDouble(priceFloor));
                    }
                }
            }
            // Calling isNetworkFirstLoad marks the family, so only the first result per family
            // reports true.
            extra.putBoolean("isNetworkFirstLoad", isNetworkFirstLoad(networkMeta.getNetworkName()));
            extra.putBoolean("isPreLoad", preloading);
            extra.putInt("isUserId", hasUserId ? 1 : 0);
            ReportQueueManager.getInstance().addReport("rvNetworkLoad", extra);

            // A result for a different trace id belongs to an older unit fetch: it is reported,
            // then ignored.
            if (currentUnitInfo != null) {
                if (!networkMeta.getXb3TraceId().equals(currentUnitInfo.getXb3TraceId())) {
                    return;
                }
            }

            // A meta already marked as timed out was handled before. A timeout result marks the
            // meta and still advances the load.
            if (networkMeta.isTimeout()) {
                return;
            }
            if (extra.getInt("result") == AdiscopeNetworkResult.RESULT_TIME_OUT) {
                networkMeta.setTimeout(true);
            }
            // A failed bidding meta leaves its queue. If the ready list for this kind already has
            // ads, the load ends as a success; otherwise the next network is tried.
            if (networkMeta.isBidding()) {
                biddingQueue.poll();
                if ((isOfferwallUnit(networkMeta.getUnitName()) && !biddingReady.isEmpty()) || (!isOfferwallUnit(networkMeta.getUnitName()) && !waterfallReady.isEmpty())) {
                    waterfallQueue.clear();
                    biddingQueue.clear();
                    dispatchAdLoaded(networkMeta.getUnitName());
                } else {
                    loadNextNetwork(networkMeta.getUnitName());
                }
            } else {
                waterfallQueue.poll();
                loadNextNetwork(networkMeta.getUnitName());
            }
        }
    }

    /**
     * True when the network name appears among the current unit's bidding or waterfall instances;
     * both lists are read without a null check.
     */
    private boolean hasNetworkInstance(String networkName) {
        for (UnitInfo.NetworkMeta meta : currentUnitInfo.getBiddingInstances()) {
            if (meta.getNetworkName().equals(networkName)) {
                return true;
            }
        }
        for (UnitInfo.NetworkMeta meta : currentUnitInfo.getWaterfallInstances()) {
            if (meta.getNetworkName().equals(networkName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAdLoaded(UnitInfo.NetworkMeta networkMeta) {
        if (!TextUtils.isEmpty(loadUnitId)) {
            if (!loadUnitId.equals(networkMeta.getUnitName())) {
                return;
            }
        }
        if (!loadInProgress && !loadPending) {
            return;
        }
        if (currentUnitInfo != null) {
            if (hasNetworkInstance(networkMeta.getNetworkName())) {
                UnitInfo.NetworkMeta network = waterfallQueue.peek();
                // A waterfall result that is not for the queue head takes the ad trace id of the
                // matching instance in the unit info, matched by network and instance name.
                if (!networkMeta.isBidding() && network != null && !network.equals(networkMeta)) {
                    for (UnitInfo.NetworkMeta item : currentUnitInfo.getWaterfallInstances()) {
                        if (item.getNetworkName().equals(networkMeta.getNetworkName())) {
                            if (item.getInstanceName().equals(networkMeta.getInstanceName())) {
                                networkMeta.setAdiscopeTraceId(item.getAdiscopeTraceId());
                                break;
                            }
                        }
                    }
                }
                // A report goes out only when a trace id is known; a stale trace id then ends
                // handling.
                if (networkMeta.getAdiscopeTraceId() != null) {
                    long duration = Math.round(System.currentTimeMillis() - loadStartTime);
                    Bundle extra = addNetworkParams(new Bundle(), networkMeta);
                    remainingCount = waterfallQueue.size();
                    extra.putInt("load_requestOrder", networkMeta.getLoadOrder());
                    extra.putInt("load_totalInstanceCount", totalInstanceCount);
                    extra.putBoolean("isBidding", networkMeta.isBidding());
                    extra.putLong("networkTime", networkMeta.getElapsedTime());
                    extra.putLong("loadTime", duration);
                    extra.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);

                    if (networkMeta.isBidding()) {
                        String priceFloor = networkMeta.getServerParameters().get(KEY_PRICE_FLOOR);
                        if (priceFloor != null) {
                            extra.putDouble("priceFloor", Double.parseDouble(priceFloor));
                        }
                        if (networkMeta.getBiddingInfo() != null) {
                            for (Map.Entry<String, Object> entry : networkMeta.getBiddingInfo().entrySet()) {
                                if (entry.getKey().equals("bid_network_revenue")) {
                                    extra.putDouble(entry.getKey(), (Double) entry.getValue());
                                } else {
                                    extra.putString(entry.getKey(), String.valueOf(entry.getValue()));
                                }
                            }
                        }
                    }
                    extra.putBoolean("isNetworkFirstLoad", isNetworkFirstLoad(networkMeta.getNetworkName()));
                    extra.putBoolean("isPreLoad", preloading);
                    extra.putInt("isUserId", hasUserId ? 1 : 0);
                    ReportQueueManager.getInstance().addReport("rvNetworkLoad", extra);

                    if (currentUnitInfo != null) {
                        if (!networkMeta.getXb3TraceId().equals(currentUnitInfo.getXb3TraceId())) {
                            return;
                        }
                    }
                }

                // A meta that loaded after its timeout joins the ready list only when bidding is
                // active; the load itself is not ended here.
                if (networkMeta.isTimeout()) {
                    if (biddingActive) {
                        if (isOfferwallLoad) {
                            biddingReady.add(networkMeta);
                        } else {
                            waterfallReady.add(networkMeta);
                        }
                    }
                } else {
                    // A bidding success ends the load at once.
                    if (networkMeta.isBidding()) {
                        if (isOfferwallLoad) {
                            biddingReady.add(networkMeta);
                        } else {
                            waterfallReady.add(networkMeta);
                        }
                        waterfallQueue.clear();
                        biddingQueue.clear();
                        dispatchAdLoaded(networkMeta.getUnitName());
                    } else {
                        // A waterfall success with bidding left keeps the ad, drops the remaining
                        // waterfall metas, and loads the bidding head with this ad's eCPM as floor
                        // and the next load order. Example: eCPM 2.0 at order 2 gives floor "2.0"
                        // and order 3. loadNextNetwork then writes the floor again from bidEcpm.
                        if (!biddingQueue.isEmpty()) {
                            waterfallQueue.clear();
                            UnitInfo.NetworkMeta bidding = biddingQueue.peek();
                            if (bidding != null) {
                                if (isOfferwallLoad) {
                                    biddingReady.add(networkMeta);
                                } else {
                                    waterfallReady.add(networkMeta);
                                }
                                bidding.setIsBidding(true);
                                try {
                                    bidding.getServerParameters().put(KEY_PRICE_FLOOR, Double.toString(networkMeta.getEcpm()));
                                } catch (Exception e) {}
                                bidding.setLoadOrder(networkMeta.getLoadOrder() + 1);
                                networkMeta.setElapsedTime(System.currentTimeMillis());
                                loadNextNetwork(networkMeta.getUnitName());
                            }
                        } else {
                            // With no bidding left, the waterfall success ends the load.
                            if (isOfferwallLoad) {
                                biddingReady.add(networkMeta);
                            } else {
                                waterfallReady.add(networkMeta);
                            }
                            waterfallQueue.clear();
                            biddingQueue.clear();
                            dispatchAdLoaded(networkMeta.getUnitName());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAdOpened(String unitId, UnitInfo.NetworkMeta networkMeta) {
        IMediationRewardedVideoAdAdapter adapter;
        if (networkMeta.getNetworkName().equals("admobdf")) {
            adapter = adapters.get("admob");
        } else {
            adapter = adapters.get(networkMeta.getNetworkName());
        }
        if (adapter != null) {
            DebugLog.logDebug("onAdOpened: " + unitId + ", " + adapter.getName());
        }

        Bundle extra = addNetworkParams(new Bundle(), networkMeta);
        extra.putInt("load_requestOrder", networkMeta.getLoadOrder());
        extra.putInt("load_totalInstanceCount", totalInstanceCount);
        if (isOfferwallUnit(unitId)) {
            extra.putInt("show_requestOrder", showOrder);
            extra.putInt("show_totalInstanceCount", biddingReady.size());
        } else {
            extra.putInt("show_requestOrder", showOrder);
            extra.putInt("show_totalInstanceCount", waterfallReady.size());
        }
        extra.putBoolean("SHOW_IS_RESURRECTION", resurrection);
        long duration = Math.round(System.currentTimeMillis() - loadStartTime);
        extra.putLong("loadTime", duration);
        if (networkMeta.isBidding()) {
            if (networkMeta.getBiddingInfo() != null) {
                String priceFloor = networkMeta.getServerParameters().get(KEY_PRICE_FLOOR);
                if (priceFloor != null) {
                    extra.putDouble("priceFloor", Double.parseDouble(priceFloor));
                }
                for (Map.Entry<String, Object> entry : networkMeta.getBiddingInfo().entrySet()) {
                    if (entry.getKey().equals("bid_network_revenue")) {
                        extra.putDouble(entry.getKey(), (Double) entry.getValue());
                    } else {
                        extra.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        }

        ReportQueueManager.getInstance().addReport("rewardedVideoView", extra);
        dispatchAdOpened(unitId);
    }

    @Override
    public void onAdFailedToShow(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle extra) {
        if (isOfferwallUnit(unitId)) {
            extra.putInt("show_requestOrder", showOrder);
            extra.putInt("show_totalInstanceCount", biddingReady.size());
        } else {
            extra.putInt("show_requestOrder", showOrder);
            extra.putInt("show_totalInstanceCount", waterfallReady.size());
        }
        extra.putBoolean("isBidding", networkMeta.isBidding());
        extra = addNetworkParams(extra, networkMeta);

        if (networkMeta.isBidding()) {
            if (networkMeta.getBiddingInfo() != null) {
                String priceFloor = networkMeta.getServerParameters().get(KEY_PRICE_FLOOR);
                if (priceFloor != null) {
                    extra.putDouble("priceFloor", Double.parseDouble(priceFloor));
                }
                for (Map.Entry<String, Object> entry : networkMeta.getBiddingInfo().entrySet()) {
                    if (entry.getKey().equals("bid_network_revenue")) {
                        extra.putDouble(entry.getKey(), (Double) entry.getValue());
                    } else {
                        extra.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        ReportQueueManager.getInstance().addReport("rvNetworkShowFail", extra);

        if (biddingActive && networkMeta.isBidding()) {
            if (offerwallMode) {
                if (!biddingReady.isEmpty() && biddingReady.size() > showOrder) {
                    showInternal();
                    return;
                }
            } else {
                if (!waterfallReady.isEmpty() && waterfallReady.size() > showOrder) {
                    showInternal();
                    return;
                }
            }
        }
        // Otherwise the show ends as MEDIATION_ERROR.
        dispatchShowFailed(unitId, AdiscopeError.MEDIATION_ERROR, extra);
    }

    /**
     * A null type reads as an empty string.
     */
    private RewardItem createRewardItem(final String type, final long amount) {
        return new RewardItem () {
            @Override
            public String getType() {
                return type == null ? "" : type;
            }
            @Override
            public long getAmount() {
                return amount;
            }
        };
    }

    /**
     * Uses the same gates as the show callbacks: the secondary unit without server reward and the
     * offerwall unit outside offerwall mode stay silent.
     */
    private void dispatchRewarded(final String unitId, final RewardItem rewardItem) {
        if (isSecondaryUnitId(unitId) && !serverRewardEnabled) {
            return;
        }
        if (isOfferwallUnit(unitId) && !offerwallMode) {
            return;
        }

        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.onRewarded : " + unitId + (rewardItem != null ? ", " + rewardItem.getType() + ", " + rewardItem.getAmount() : ""));
                    listener.onRewarded(unitId, rewardItem);
                }
            });
        }
    }

    private void dispatchAdOpened(String unitId) {
        // Opening ends showing, so loads are accepted again.
        showing = false;
        // An offerwall ad opening while a waterfall ad is held marks a reload. A normal ad opening
        // spends adLoaded, drops offerwall ready ads and cancels the reload.
        if (isOfferwallUnit(unitId)) {
            if (!waterfallReady.isEmpty()) {
                pendingReload = true;
            }
            if (!offerwallMode) {
                return;
            }
        } else {
            adLoaded = false;
            if (!biddingReady.isEmpty()) {
                biddingReady.clear();
            }
            pendingReload = false;
            if (!serverRewardEnabled) {
                if (isSecondaryUnitId(unitId)) {
                    return;
                }
            }
        }

        if (listener != null) {
            final String finalUnitId = unitId;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.onRewardedVideoAdOpened : " + finalUnitId);
                    listener.onRewardedVideoAdOpened(finalUnitId);
                }
            });
        }
    }

    private void dispatchAdClosed(final String unitId) {
        // showPending is cleared before the gates, so a new show() is accepted even when the close
        // is not forwarded.
        showPending = false;
        if (isSecondaryUnitId(unitId) && !serverRewardEnabled) {
            return;
        }
        if (isOfferwallUnit(unitId) && !offerwallMode) {
            return;
        }

        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.onRewardedVideoAdClosed : " + unitId);
                    listener.onRewardedVideoAdClosed(unitId);
                }
            });
        }
    }

    /**
     * Fills the common network fields of a report. Version and placement stay empty when no
     * adapter or no version name is found, and a null bundle is replaced by a new one.
     */
    private Bundle addNetworkParams(Bundle extra, UnitInfo.NetworkMeta networkMeta)
    {
        IMediationRewardedVideoAdAdapter adapter;

        adapter = adapters.get(networkMeta.getNetworkName());
        if (networkMeta.getNetworkName().equals("admobdf")) {
            adapter = adapters.get("admob");
        }

        String networkVersion = "";
        String placementId = "";
        if (adapter != null) {
            if (adapter.getVersionName() != null) {
                networkVersion = adapter.getVersionName();
                placementId = networkMeta.getServerParameters().get(adapter.getPlacementIdKey());
            }
        }
        if (extra == null) {
            extra = new Bundle();
        }

        extra.putBoolean("isBidding", networkMeta.isBidding());
        extra.putString("xb3TraceId", networkMeta.getXb3TraceId());
        extra.putString("network", networkMeta.getNetworkName());
        extra.putString("adiscopeTraceId", networkMeta.getAdiscopeTraceId());
        extra.putString("networkVersion", networkVersion);
        extra.putDouble("ecpm", networkMeta.getEcpm());
        extra.putString("placement_id", placementId);
        extra.putString("unitId", networkMeta.getUnitName());
        extra.putString("instanceName", networkMeta.getInstanceName());
        extra.putString("userId", AdManager.getInstance().getUserSessionKey());
        extra.putBoolean("isTimeOut", networkMeta.isTimeout());
        return extra;
    }

    @Override
    public void onAdLoaded(Bundle extra) {
        if (extra != null) {
            ReportQueueManager.getInstance().addReport("rvNetworkLoad", extra);
        }
    }

    /**
     * Runs after a reward. It empties the waterfall queue and the ready list of the rewarded kind;
     * a normal unit also forgets waterfallUnitId, so isLoaded becomes false.
     */
    private void resetLoadState(String unitId) {
        waterfallQueue.clear();
        loadUnitId = "";
        if (isOfferwallUnit(unitId)) {
            biddingReady.clear();
        } else {
            waterfallReady.clear();
            waterfallUnitId = "";
        }
    }

    /**
     * During a preload with preload info, the preload is abandoned: preload info is dropped,
     * adapters leave preloading if unit info was fetched, and the load flags and the bidding queue
     * are cleared. In every case the waterfall queue, both ready lists and the unit ids are
     * cleared.
     */
    public void reset() {
        if (preloading && preloadUnitInfo != null) {
            preloadUnitInfo = null;
            if (currentUnitInfo != null) {
                resetAdaptersPreloading();
                currentUnitInfo = null;
            }
            preloading = false;
            loadInProgress = false;
            loadPending = false;
            biddingQueue.clear();
        }
        waterfallQueue.clear();
        waterfallReady.clear();
        biddingReady.clear();
        loadUnitId = "";
        waterfallUnitId = "";
    }

    /**
     * Putting each adapter back under its own name only replaces a value, which HashMap does not
     * count as a structural change during iteration.
     */
    private void resetAdaptersPreloading() {
        for (AbsMediationRewardedVideoAdAdapter adapter : adapters.values()) {
            adapter.setPreloading(false);
            adapters.put(adapter.getName(), adapter);
        }
    }

    /**
     * Creates and initializes the max adapter from media-level parameters, and only when an app id
     * parameter is present. Load errors are logged and no adapter is stored.
     */
    private void initMaxAdapter(MediaInfo.NetworkMeta networkMeta) {
        if (networkMeta == null) {
            return;
        }
        if (TextUtils.isEmpty(networkMeta.getServerParameters().get("amazonAppId"))) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : networkMeta.getServerParameters().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putBoolean(KEY_IS_CHILD_MEDIA, NetworkClient.getInstance().isChildMedia());
        bundle.putString(KEY_CHILD_YN, AdManager.getInstance().getChildYn());
        bundle.putInt(KEY_NETWORK_TIMEOUT, networkMeta.getNetworkTimeout());
        try {
            AbsMediationRewardedVideoAdAdapter adapter = (AbsMediationRewardedVideoAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), networkMeta.getNetworkName());
            adapter.initialize(activity, AdManager.getInstance().getUserSessionKey(), this, bundle);
            adapters.put(adapter.getName(), adapter);
        } catch (Throwable t) {
            if (t instanceof ClassCastException) {
                DebugLog.logInfoCaller("Adiscope adapter not found : max, exception : " + t.getLocalizedMessage());
            } else if (t instanceof AdapterVersionChecker.InvalidVersionException) {
                DebugLog.logErrorCaller("Adiscope adapter version invalid : max, exception : " + t.getLocalizedMessage());
            } else {
                DebugLog.logInfoCaller("Adiscope adapter load failed : max, Throwable : " + t.getLocalizedMessage());
            }
        }
    }

    /**
     * Load-time version. Media-level parameters are copied first and the instance's parameters
     * second, so an instance value wins on the same key; the unit id is added.
     */
    private void initMaxAdapterFor(String unitId, MediaInfo.NetworkMeta mediaInfoNetworkMeta, UnitInfo.NetworkMeta networkMeta) {
        if (mediaInfoNetworkMeta == null || networkMeta == null) {
            return;
        }
        if (!networkMeta.getNetworkName().equals("max")) {
            return;
        }
        if (TextUtils.isEmpty(networkMeta.getServerParameters().get("amazonAppId"))) {
            return;
        }
        if (networkMeta.getServerParameters() != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : mediaInfoNetworkMeta.getServerParameters().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String> entry : networkMeta.getServerParameters().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            bundle.putBoolean(KEY_IS_CHILD_MEDIA, NetworkClient.getInstance().isChildMedia());
            bundle.putString(KEY_CHILD_YN, AdManager.getInstance().getChildYn());
            bundle.putString(KEY_UNIT_ID, unitId);
            bundle.putInt(KEY_NETWORK_TIMEOUT, mediaInfoNetworkMeta.getNetworkTimeout());
            try {
                AbsMediationRewardedVideoAdAdapter adapter = (AbsMediationRewardedVideoAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), networkMeta.getNetworkName());
                adapter.initialize(activity, AdManager.getInstance().getUserSessionKey(), this, bundle);
                adapters.put(adapter.getName(), adapter);
            } catch (Throwable t) {
                if (t instanceof ClassCastException) {
                    DebugLog.logInfoCaller("Adiscope adapter not found : " + networkMeta.getNetworkName() + ", exception : " + t.getLocalizedMessage());
                } else if (t instanceof AdapterVersionChecker.InvalidVersionException) {
                    DebugLog.logErrorCaller("Adiscope adapter version invalid : " + networkMeta.getNetworkName() + ", exception : " + t.getLocalizedMessage());
                } else {
                    DebugLog.logInfoCaller("Adiscope adapter load failed : " + networkMeta.getNetworkName() + ", Throwable : " + t.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Receives offerwall unit info after each refresh, or null when it could not be fetched.
     */
    public interface OfferwallListener {
        void onOfferwallInfo(OfferwallRVInfo info);
    }

    /**
     * Receives trace id changes and the outcome of each ad event completion request.
     */
    public interface MediationListener {
        void onRequestTraceIdChanged(String requestTraceId);
        void onNetworkResult(String requestId, int responseCode, int resultCode, String resultMessage);
    }

    /**
     * Startup entry point: fetches media info once and initializes adapters only when media info
     * asks for auto-initialization.
     */
    public void initializeNetworks() {
        if (!AdManager.getInstance().isInitialized()) {
            return;
        }
        fetchMediaInfo(new Callback() {
            @Override
            public void onResponse(Executor executor, Response response) {
                if (mediaInfo != null && mediaInfo.isAutoInitialize()) {
                    initializeAdapters();
                }
            }

            @Override
            public void onFailure(Executor executor, Throwable t) {
            }
        });
    }

    /**
     * Creates and initializes an adapter for each media network and starts each network SDK, the
     * paired SDKs one after the other. It then starts a preload when one is configured.
     */
    private void initializeAdapters() {
        if (!AdManager.getInstance().isInitialized()) {
            return;
        }
        if (mediaInfo == null) {
            return;
        }

        // With both admobdf and vungle present, vungle waits for the admob side.
        if (mediaInfo.getNetworks().containsKey("admobdf") && mediaInfo.getNetworks().containsKey("vungle")) {
            vungleInitPending = true;
        }
        // Iterates an immutable copy of the entries, so changes to the media info map during the
        // loop do not affect it.
        for (Map.Entry<String, MediaInfo.NetworkMeta> entry : Set.copyOf(mediaInfo.getNetworks().entrySet())) {
            final String networkName = entry.getKey();
            final MediaInfo.NetworkMeta meta = entry.getValue();
            meta.setNetworkName(networkName);
            meta.setElapsedTime(System.currentTimeMillis());

            // The max adapter is created here once, before the generic path.
            if (maxInitPending) {
                if (networkName.equals("max")) {
                    maxInitPending = false;
                    initMaxAdapter(meta);
                }
            }

            Bundle bundle = new Bundle();
            AbsMediationRewardedVideoAdAdapter adapter;
            if (networkName.equals("admobdf")) {
                adapter = adapters.get("admob");
            } else {
                adapter = adapters.get(networkName);
            }
            // A network whose adapter cannot be loaded is logged and skipped.
            if (adapter == null) {
                try {
                    for (Map.Entry<String, String> action : meta.getServerParameters().entrySet()) {
                        bundle.putString(action.getKey(), action.getValue());
                    }
                    bundle.putBoolean(KEY_IS_CHILD_MEDIA, NetworkClient.getInstance().isChildMedia());
                    bundle.putString(KEY_CHILD_YN, AdManager.getInstance().getChildYn());
                    bundle.putInt(KEY_NETWORK_TIMEOUT, entry.getValue().getNetworkTimeout());
                    adapter = (AbsMediationRewardedVideoAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), networkName);
                } catch (Throwable t) {
                    if (t instanceof ClassCastException) {
                        DebugLog.logInfoCaller("Adiscope adapter not found : " + networkName + ", exception : " + t.getLocalizedMessage());
                    } else if (t instanceof AdapterVersionChecker.InvalidVersionException) {
                        DebugLog.logErrorCaller("Adiscope adapter version invalid : " + networkName + ", exception : " + t.getLocalizedMessage());
                    } else {
                        DebugLog.logInfoCaller("Adiscope adapter load failed : " + networkName + ", Throwable : " + t.getLocalizedMessage());
                    }
                    continue;
                }
            }
            if (!adapter.isAdapterInitialized()) {
                adapter.initialize(activity, AdManager.getInstance().getUserSessionKey(), this, bundle);
                if (!adapters.containsKey(adapter.getName())) {
                    adapters.put(adapter.getName(), adapter);
                }
            }

            // SDK start order: a network marked as waiting is skipped. vungle starts and makes
            // admob wait when admob or admobdf is present; admob starts and makes vungle wait when
            // vungle is present; other networks start at once. The member of the pair not yet
            // marked waiting starts, and its init callback starts the other.
            if ((adapter.getName().equals("admob") && admobInitPending) || (adapter.getName().equals("vungle") && vungleInitPending)) {
                // don't need to init network
            } else if (adapter.getName().equals("vungle")) {
                if (mediaInfo.getNetworks().containsKey("admob") || mediaInfo.getNetworks().containsKey("admobdf")) {
                    admobInitPending = true;
                }
                adapter.networkSdkInitialize(entry.getValue());
            } else if (adapter.getName().equals("admob") && mediaInfo.getNetworks().containsKey("vungle")) {
                vungleInitPending = true;
                adapter.networkSdkInitialize(entry.getValue());
            } else {
                adapter.networkSdkInitialize(entry.getValue());
            }
        }

        // A preload runs only when media info enables it and the preload info names exactly one
        // unit.
        if (mediaInfo.isPreload()) {
            fetchPreloadUnitInfo(new Callback() {
                @Override
                public void onFailure(Executor executor, Throwable t) {
                    preloading = false;
                }

                @Override
                public void onResponse(Executor executor, Response response) {
                    if (preloadUnitInfo != null && preloadUnitInfo.getUnitInfo().size() == 1) {
                        preLoad(preloadUnitInfo.getUnitInfo().keySet().iterator().next());
                    }
                }
            });
        }
    }

    /**
     * Fetches preload unit info once; when it is already cached, prev is not called at all.
     * Failures are reported as init failures.
     */
    private void fetchPreloadUnitInfo(final Callback prev) {
        if (preloadUnitInfo == null) {
            Executor<PreloadUnitInfo> preloadUnitInfoCall = NetworkClient.getApiService().getPreloadUnitInfo();
            NetworkClient.getInstance().enqueue(preloadUnitInfoCall, new Callback<PreloadUnitInfo>() {
                @Override
                public void onFailure(Executor<PreloadUnitInfo> executor, Throwable t) {
                    DebugLog.logDebug("Fail to query MediaInfo/Preload UnitInfo");
                    Bundle extra = new Bundle();
                    extra.putString("desc", AdiscopeDescription.PRELOAD_UNIT_INFO_FAILURE + t.getLocalizedMessage());
                    failInitNetwork(AdiscopeError.NETWORK_ERROR, extra);
                    prev.onFailure(executor, t);
                }

                @Override
                public void onResponse(Executor<PreloadUnitInfo> executor, Response<PreloadUnitInfo> response) {
                    Bundle extra = new Bundle();
                    if (response.code() == 401) {
                        DebugLog.logDebug("Initialize failed.");
                        extra.putString("desc", AdiscopeDescription.PRELOAD_UNIT_INFO_CLIENT_ERROR);
                        failInitNetwork(AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        DebugLog.logDebug("Server response failed.");
                        extra.putString("desc", AdiscopeDescription.PRELOAD_UNIT_INFO_SERVER_ERROR);
                        failInitNetwork(AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    } else if (response.body() == null) {
                        DebugLog.logDebug("Response body is empty");
                        extra.putString("desc", AdiscopeDescription.PRELOAD_UNIT_INFO_BODY_EMPTY);
                        failInitNetwork(AdiscopeError.INTERNAL_ERROR, extra);
                        return;
                    } else {
                        preloadUnitInfo = response.body();
                    }
                    prev.onResponse(null, null);
                }
            });
        }
    }

    // Continues a load once the media info is available: fetches the unit info and starts loading its networks.
    static class UnitInfoLoadCallback implements Callback<MediaInfo> {
        /**
         * Held weakly so a pending request does not keep the manager alive; a collected manager
         * ends the chain.
         */
        private final WeakReference<RewardedVideoManager> manager;
        private final String unitId;

        UnitInfoLoadCallback(RewardedVideoManager manager, String unitId) {
            this.manager = new WeakReference<>(manager);
            this.unitId = unitId;
        }

        @Override
        public void onFailure(Executor<MediaInfo> executor, Throwable t) {
        }

        @Override
        public void onResponse(Executor<MediaInfo> executor, Response<MediaInfo> response) {
            final RewardedVideoManager manager = this.manager.get();
            if (manager == null) {
                return;
            }
            // Unit info failures are reported inside fetchUnitInfo, so only success continues.
            manager.fetchUnitInfo(unitId, new Callback<UnitInfo>() {
                @Override
                public void onFailure(Executor<UnitInfo> executor, Throwable t) {
                }

                @Override
                public void onResponse(Executor<UnitInfo> executor, Response<UnitInfo> response) {
                    startNetworkLoad(manager);
                }
            });
        }

        /**
         * Fills the queues from the fetched unit info, arms a fresh timeout and starts the first
         * network.
         */
        private void startNetworkLoad(RewardedVideoManager manager) {
            UnitInfo unitInfo = manager.currentUnitInfo;
            if (unitInfo == null) {
                return;
            }
            String userSessionKey = AdManager.getInstance().getUserSessionKey();
            if (!TextUtils.isEmpty(userSessionKey)) {
                manager.hasUserId = true;
            }
            // Any bidding instance with a non-empty price floor turns bidding on for this load.
            if (unitInfo.getBiddingInstances() != null) {
                for (UnitInfo.NetworkMeta meta : unitInfo.getBiddingInstances()) {
                    Map<String, String> serverParameters = meta.getServerParameters();
                    if (serverParameters != null && !TextUtils.isEmpty(serverParameters.get(KEY_PRICE_FLOOR))) {
                        manager.biddingActive = Boolean.TRUE;
                    }
                    manager.biddingQueue.add(meta);
                }
            }
            if (unitInfo.getWaterfallInstances() != null) {
                manager.waterfallQueue.addAll(unitInfo.getWaterfallInstances());
            }
            // Example: 3 waterfall and 2 bidding metas give 5, and the timeout then fires after 20
            // * 1000 = 20000 ms.
            manager.totalInstanceCount = manager.waterfallQueue.size() + manager.biddingQueue.size();

            manager.resurrection = false;
            // Removing first keeps an earlier load's timeout from firing against this one.
            manager.handler.removeCallbacks(manager.timeoutRunnable);
            manager.handler.postDelayed(manager.timeoutRunnable, manager.timeoutSeconds * 1000L);

            manager.loadNextNetwork(unitId);
        }
    }
}
