/*
 * Mediates rewarded interstitial ads across ad network adapters: it loads units one after another
 * and shows a loaded ad behind an intro dialog. preloadAll and preloadUnit post to the main
 * handler, fetch a session id, fetch media info once (cached afterwards) and put unit ids into
 * loadQueue. loadUnit fetches the head unit's info, fills waterfallQueue and biddingQueue, and
 * loadNextNetwork then tries one network meta at a time through its adapter. Adapter callbacks
 * finish the unit through completeLoad, failLoad or notifyNoFill, and each of these starts the
 * next queued unit. Loaded metas collect in loadedMetas for show(), and the flags loadInProgress,
 * mediaInfoLoading and showing are shared across these callbacks. Nearly every step files an
 * analytics report, and listener calls are posted to the main thread.
 */
package rewardedinterstitial;

import app.core.AdManager;
import app.core.AdapterLoader;
import app.core.AdapterVersionChecker;
import app.intro.IntroDialog;
import app.transaction.TransactionManager;
import app.util.DebugLog;
import analytics2.ReportQueueManager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.RewardedInterstitialMediaInfo;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.rewardedinterstitial.IMediationRewardedInterstitialAdListener;
import com.fendabex.adiscope.model.IUnitStatus;
import com.fendabex.adiscope.model.UnitStatus;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.rewardedinterstitial.RewardedInterstitialAd;
import com.fendabex.adiscope.rewardedinterstitial.RewardedInterstitialAdShowListener;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

/**
 * Serves both the public ad API and the adapter listener interface, so every adapter reports load,
 * show and reward events back into this same object, which owns all of the queue and flag state.
 */
public class RewardedInterstitialController implements RewardedInterstitialAd, IMediationRewardedInterstitialAdListener {
    /**
     * Cached by getInstance once the ad manager has built the controller; it stays null while the
     * manager is uninitialized.
     */
    private static RewardedInterstitialController instance;
    /**
     * Set in loadUnit and cleared by completeLoad, failLoadWithMessage, notifyNoFill, the
     * no-more-networks branch of loadNextNetwork and a skipped late load; isLoadingUnit and the
     * network timeout task read it.
     */
    private boolean loadInProgress = false;
    /**
     * True from the start of a preload pass until loadQueue drains or media info fails; while it
     * is set, a second preloadAll or preloadUnit is refused.
     */
    private boolean mediaInfoLoading = false;
    /**
     * Set by show before the post to showUnit, and cleared on close, on an intro-dialog skip, or
     * on a show failure for a unit that is not on screen.
     */
    private boolean showing = false;
    /**
     * Null until the first live media info response; after that fetchMediaInfo skips the request
     * and answers from this value.
     */
    private RewardedInterstitialMediaInfo mediaInfo;
    /**
     * Set to true when any unit info arrives with bidding instances, and not reset in this class;
     * it changes how selectBestNetworkMeta orders waterfall metas.
     */
    private boolean hasBiddingInstances = false;
    private long loadStartTime;
    /**
     * eCPM of the last waterfall meta passed to loadNetworkAdapter; loadNextNetwork writes it into
     * the next bidding meta's server parameters as its floor.
     */
    private double priceFloor = 0;
    /**
     * Per-network settings from media info, keyed by network name: the timeout, the latency, and
     * whether the network may be used at all, because a meta whose network is missing here is
     * skipped.
     */
    private Map<String, RewardedInterstitialMediaInfo.NetworkMeta> networkMetas = new HashMap<>();
    /**
     * Adapters already initialized, keyed by adapter name; an adapter is added only after its
     * first initializeAdapter call.
     */
    private final Map<String, IMediationRewardedInterstitialAdAdapter> adapters = new HashMap<>();
    /**
     * Most recently scheduled whole-unit timeout, posted when unit info arrives.
     */
    private Runnable loadTimeoutTask;
    /**
     * Most recently scheduled per-network timeout, posted just before each adapter load.
     */
    private Runnable networkTimeoutTask;
    /**
     * Latest unit info for each unit id. It carries the flags expired, loadTimeout, requireReload,
     * viewed and requireGetUnitInfo, which outlive a single load.
     */
    private Map<String, RewardedInterstitialUnitInfo> unitInfos = new HashMap<>();
    /**
     * Waterfall metas still to try for the unit being loaded; loadNextNetwork drains it before it
     * looks at biddingQueue.
     */
    private final Queue<RewardedInterstitialUnitInfo.NetworkMeta> waterfallQueue = new ConcurrentLinkedQueue<>();
    /**
     * Bidding metas still to try; they are taken only once the waterfall is empty or has produced
     * a load.
     */
    private final Queue<RewardedInterstitialUnitInfo.NetworkMeta> biddingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Unit ids waiting to load. The unit at the head is the one loading until loadNextNetwork or a
     * failure path takes it off.
     */
    private Queue<String> loadQueue = new ConcurrentLinkedQueue<>();
    /**
     * Metas that reported a load, per unit id; a key here is what isLoaded means. The entry is
     * removed when the ad closes or a show fails.
     */
    private final Map<String, ArrayList<RewardedInterstitialUnitInfo.NetworkMeta>> loadedMetas = new HashMap<>();
    private RewardedInterstitialAdShowListener showListener;
    /**
     * Index into the sorted loaded list for the next show attempt; show resets it to 0 and
     * showUnit adds one per attempt.
     */
    private int showRequestOrder;
    /**
     * Guards only the assignment of showListener.
     */
    private final Object lock = new Object();
    /**
     * Unit info of the most recent unit info response, read by isLoadingUnit, onLoaded and the
     * unit info callback.
     */
    private RewardedInterstitialUnitInfo currentUnitInfo;
    /**
     * Unit whose ad is open now; set in onAdOpened and cleared in onAdClosed.
     */
    private RewardedInterstitialUnitInfo shownUnitInfo;
    private Activity activity;
    private Handler handler;
    /**
     * Waterfall plus bidding instance count of the unit last loaded, copied into load and show
     * reports.
     */
    private int totalInstanceCount;
    /**
     * Cleared when a latency countdown starts and set when it ends; shouldSkipReload needs it set.
     */
    private boolean latencyElapsed;
    private boolean latencyTimerRunning = false;
    /**
     * Countdown started in startAdapterLoad and cancelled by destroyAdapters.
     */
    private CountDownTimer latencyTimer;
    private LatencyCallback latencyCallbackInstance;
    /**
     * True when the network last passed to startAdapterLoad has the one name the code
     * special-cases; only then does a running countdown hold back loadUnit.
     */
    private boolean isAdmobLatency = false;

    /**
     * Called when a latency countdown ends, so that loading held back during the countdown can
     * resume.
     */
    interface LatencyCallback {
        void onLatencyElapsed();
    }

    private RewardedInterstitialController() {}

    @Override
    public void getUnitStatus(String unitId, IUnitStatus listener) {
        String mediaId = (AdManager.getInstance()).getInstance().getMediaId();
        Executor<UnitStatus> unitStatusExecutor = NetworkClient.getApiService().getRewardedInterstitialUnitStatus(unitId, mediaId);
        NetworkClient.getInstance().enqueue(unitStatusExecutor, new Callback<UnitStatus>() {
            @Override
            public void onResponse(Executor<UnitStatus> executor, Response<UnitStatus> response) {
                if (response.isSuccessful()) {
                    UnitStatus status = response.body();
                    if (listener != null) {
                        listener.onResult(null, status);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(AdiscopeError.INVALID_REQUEST, new UnitStatus());
                    }
                }
            }

            @Override
            public void onFailure(Executor<UnitStatus> executor, Throwable t) {
                if (listener != null) {
                    listener.onResult(AdiscopeError.NETWORK_ERROR, new UnitStatus());
                }
            }
        });
    }

    @Override
    public void onAdClicked(final String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) {
        IMediationRewardedInterstitialAdAdapter adapter = adapters.get(meta.getNetworkName());
        if (adapter != null) {
            DebugLog.logDebug("onClicked: " + unitId + ", " + adapter.getName());
        }
        Bundle extras = fillNetworkBundle(new Bundle(), meta);
        extras.putInt("load_requestOrder", meta.getLoadOrder());
        extras.putInt("load_totalInstanceCount", totalInstanceCount);
        ReportQueueManager.getInstance().addReport("riClicked", extras);
    }

    @Override
    public void onAdClosed(final String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) {
        showing = false;
        shownUnitInfo = null;
        // Without this removal isLoaded stays true, and loadUnit would report the unit as already
        // loaded instead of fetching a new ad.
        loadedMetas.remove(unitId);
        loadNextUnit(unitId);
        IMediationRewardedInterstitialAdAdapter adapter = adapters.get(meta.getNetworkName());
        if (adapter != null) {
            DebugLog.logDebug("onAdClosed: " + unitId + ", " + adapter.getName());
        }
        if (showListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onRewardedInterstitialAdClosed(unitId);
                }
            });
        }
    }

    @Override
    public void onAdFailedToShow(final String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, final AdiscopeError error, Bundle extras) {
        // meta is null when showUnit found nothing to show; the show-order fields are then left
        // out.
        if (meta != null) {
            extras.putInt("show_requestOrder", showRequestOrder);
            extras.putInt("show_totalInstanceCount", loadedMetas.get(unitId) != null ? loadedMetas.get(unitId).size() : 0);
            extras.putBoolean("isBidding", meta.isBidding());
            if (meta.isBidding() && meta.getBiddingInfo() != null) {
                String pf = meta.getServerParameters().get("priceFloor");
                if (pf != null) {
                    extras.putDouble("priceFloor", Double.parseDouble(pf));
                }
                for (Map.Entry<String, Object> set : meta.getBiddingInfo().entrySet()) {
                    if (set.getKey().equals("bid_network_revenue")) {
                        // bid_network_revenue is put as a double, so its value must be a Double;
                        // every other bidding key is stored as its string form.
                        extras.putDouble(set.getKey(), (double) set.getValue());
                    } else {
                        extras.putString(set.getKey(), String.valueOf(set.getValue()));
                    }
                }
            }
        }
        ArrayList<RewardedInterstitialUnitInfo.NetworkMeta> accumulated = loadedMetas.get(unitId);
        if (accumulated != null && accumulated.size() > showRequestOrder) {
            //show mediate next network
            showUnit(unitId);
            return;
        }
        // A failure for a unit other than the one on screen must not clear the flag of the ad
        // still being shown.
        if (!isShowingUnit(unitId)) {
            showing = false;
        }
        failShow(unitId, error, fillNetworkBundle(extras, meta));
    }

    @Override
    public void onAdOpened(final String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) {
        IMediationRewardedInterstitialAdAdapter adapter = adapters.get(meta.getNetworkName());
        if (adapter != null) {
            DebugLog.logDebug("onAdOpened: " + unitId + ", " + adapter.getName());
        }
        Bundle extras = fillNetworkBundle(new Bundle(), meta);
        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
        if (unitInfo != null) {
            shownUnitInfo = unitInfo;
            // requireReload stops the latency countdown for this unit's later loads, makes
            // shouldSkipReload false, and is carried into the next unit info by
            // handleUnitInfoResponse.
            shownUnitInfo.setRequireReload(true);
            shownUnitInfo.setViewed(true);
            unitInfos.put(unitId, shownUnitInfo);
            // The unit info's elapsed time holds the load start stamp, so this is the time since
            // that unit load began; for example, started at 1000 ms and opened at 6500 ms gives
            // 5500.
            extras.putLong("loadTime", (System.currentTimeMillis() - unitInfo.getElapsedTime()));
        }
        extras.putInt("load_requestOrder", meta.getLoadOrder());
        extras.putInt("load_totalInstanceCount", totalInstanceCount);
        extras.putInt("show_requestOrder", showRequestOrder);
        extras.putInt("show_totalInstanceCount", loadedMetas.get(unitId) != null ? loadedMetas.get(unitId).size() : 0);

        ReportQueueManager.getInstance().addReport("riView", extras);
        if (showListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onRewardedInterstitialAdOpened(unitId);
                }
            });
        }
    }

    @Override
    public void onFailedToLoad(RewardedInterstitialUnitInfo.NetworkMeta meta, final AdiscopeError error, Bundle extras) {
        // A failure without an adiscope trace id is dropped entirely: nothing is reported and the
        // load does not move on.
        if (meta.getAdiscopeTraceId() == null) {
            DebugLog.logErrorCaller("onFailedToLoad: adiscopeTraceId is empty");
            return;
        }
        extras = fillNetworkBundle(extras, meta);
        extras.putInt("load_requestOrder", meta.getLoadOrder());
        extras.putInt("load_totalInstanceCount", totalInstanceCount);
        extras.putLong("networkTime", meta.getElapsedTime());
        if (meta.isBidding()) {
            if (meta.getBiddingInfo() != null) {
                for (Map.Entry<String, Object> set : meta.getBiddingInfo().entrySet()) {
                    if (set.getKey().equals("bid_network_revenue")) {
                        extras.putDouble(set.getKey(), (double) set.getValue());
                    } else {
                        extras.putString(set.getKey(), String.valueOf(set.getValue()));
                    }
                }
            }
            if (meta.getServerParameters() != null) {
                String priceFloor = meta.getServerParameters().get("priceFloor");
                if (priceFloor != null) {
                    extras.putDouble("priceFloor", Double.parseDouble(priceFloor));
                }
            }
        }
        ReportQueueManager.getInstance().addReport("riNetworkLoad", extras);
        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(meta.getUnitId());
        // The unit info was replaced by a newer request, whose trace id differs, so this late
        // failure is reported but must not change the current load.
        if (unitInfo != null && !meta.getXb3TraceId().equals(unitInfo.getXb3TraceId())) {
            return;
        }
        // Expired stops later load and network timeouts for this unit and makes show report an
        // expired unit; onLoaded clears it when any network loads.
        setUnitExpired(meta.getUnitId(), true);

        // The adapter's result code marks a timeout; the meta flag then makes later bundles for it
        // carry isTimeOut.
        if (extras.getInt("result") == AdiscopeNetworkResult.RESULT_TIME_OUT) {
            meta.setTimeout(true);
        }

        if (meta.isBidding()) {
            // If a waterfall meta already loaded, loadNextNetwork tries the next bidding meta.
            // When none is left it reports no more items, but loadedMetas keeps the waterfall
            // result, so the unit still counts as loaded.
            if (loadedMetas.get(meta.getUnitId()) != null) {
                //있으면 시도함.
                loadNextNetwork(meta.getUnitId());
            } else {
                // When a bidding failure leaves nothing loaded, the unit is failed so that
                // loadQueue can move on.
                waterfallQueue.clear();
                biddingQueue.clear();
                loadNextNetwork(meta.getUnitId());
            }
        } else {
            loadNextNetwork(meta.getUnitId());
        }

    }

    @Override
    public void onInitializationFailed(IMediationRewardedInterstitialAdAdapter adapter, AdiscopeError error, RewardedInterstitialUnitInfo.NetworkMeta meta) {
        Bundle extras = fillNetworkBundle(new Bundle(), meta);
        extras.putLong("initializedTime", meta.getElapsedTime());
        extras.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
        setUnitExpired(meta.getUnitId(), true);
        extras.putInt("load_totalInstanceCount", totalInstanceCount);
        extras.putInt("load_requestOrder", meta.getLoadOrder());
        ReportQueueManager.getInstance().addReport("riNetworkInitialized", extras);
        loadNextNetwork(meta.getUnitId());
    }

    @Override
    public void onInitializationSucceeded(IMediationRewardedInterstitialAdAdapter adapter, RewardedInterstitialUnitInfo.NetworkMeta meta) {
        Bundle extras = fillNetworkBundle(new Bundle(), meta);
        extras.putLong("initializedTime", meta.getElapsedTime());
        extras.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);
        extras.putInt("load_totalInstanceCount", totalInstanceCount);
        extras.putInt("load_requestOrder", meta.getLoadOrder());
        ReportQueueManager.getInstance().addReport("riNetworkInitialized", extras);
        startAdapterLoad(meta.getUnitId(), meta, adapter);
    }

    @Override
    public void onLoaded(final RewardedInterstitialUnitInfo.NetworkMeta meta) {
        // When shouldSkipReload holds and the load belongs to a unit other than the one loading
        // now, the ad is dropped and only loadInProgress is cleared.
        if (shouldSkipReload(meta) && !currentUnitInfo.getAdUnitId().equals(meta.getUnitId())) {
            loadInProgress = false;
            return;
        }

        ArrayList<RewardedInterstitialUnitInfo.NetworkMeta> networkMetas = loadedMetas.get(meta.getUnitId());
        if (networkMetas == null) {
            networkMetas = new ArrayList<>();
        }
        // Clears any expired mark left by earlier network failures, so show and the timeout tasks
        // treat the unit as usable.
        setUnitExpired(meta.getUnitId(), false);
        networkMetas.add(meta);
        loadedMetas.put(meta.getUnitId(), networkMetas);

        // fillNetworkBundle creates a new bundle when it is given null.
        Bundle extras = fillNetworkBundle(null, meta);
        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(meta.getUnitId());
        if (unitInfo != null) {
            extras.putLong("loadTime", (System.currentTimeMillis() - unitInfo.getElapsedTime()));
            if (unitInfo.isLoadTimeout()) {
                extras.putBoolean("isTimeOut", true);
            }
        }
        extras.putLong("networkTime", meta.getElapsedTime());
        extras.putInt("load_requestOrder", meta.getLoadOrder());
        extras.putInt("load_totalInstanceCount", totalInstanceCount);
        if (meta.isBidding()) {
            String pf = meta.getServerParameters().get("priceFloor");
            if (pf != null) {
                extras.putDouble("priceFloor", Double.parseDouble(pf));
            }
            if (meta.getBiddingInfo() != null) {
                for (Map.Entry<String, Object> set : meta.getBiddingInfo().entrySet()) {
                    if (set.getKey().equals("bid_network_revenue")) {
                        extras.putDouble(set.getKey(), (double) set.getValue());
                    } else {
                        extras.putString(set.getKey(), String.valueOf(set.getValue()));
                    }
                }
            }
        }

        // A bidding load ends the unit at once. A waterfall load ends it only when no bidding meta
        // waits; otherwise the rest of the waterfall is dropped and the first bidding meta runs
        // with priceFloor from the last waterfall eCPM. Example: with load order 5, the bidding
        // meta gets order 6. Success is reported later by completeLoad.
        if (meta.isBidding()) {
            waterfallQueue.clear();
            biddingQueue.clear();
            completeLoad(meta.getUnitId(), extras);
        } else {
            if (!biddingQueue.isEmpty()) {
                waterfallQueue.clear();

                RewardedInterstitialUnitInfo.NetworkMeta bidding = biddingQueue.peek();
                if (bidding != null) {
                    bidding.setUnitId(bidding.getUnitId());
                    bidding.setLoadOrder(meta.getLoadOrder() + 1);
                    loadNextNetwork(meta.getUnitId());
                }
            } else {
                waterfallQueue.clear();
                biddingQueue.clear();
                completeLoad(meta.getUnitId(), extras);
            }
        }

    }

    @Override
    public void onRewarded(final String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, RewardItem reward) {
        reward = createRewardItem(unitId);

        final RewardItem finalReward = reward;
        Bundle extras = fillNetworkBundle(new Bundle(), meta);
        extras.putInt("load_requestOrder", meta.getLoadOrder());
        extras.putInt("load_totalInstanceCount", totalInstanceCount);
        extras.putInt("show_requestOrder", showRequestOrder);
        extras.putInt("show_totalInstanceCount", loadedMetas.get(unitId) != null ? loadedMetas.get(unitId).size() : 0);
        extras.putString("rewardUnit", finalReward.getType());
        extras.putLong("rewardAmount", finalReward.getAmount());

        if (meta.isBidding() && meta.getBiddingInfo() != null) {
            String pf = meta.getServerParameters().get("priceFloor");
            if (pf != null) {
                extras.putDouble("priceFloor", Double.parseDouble(pf));
            }
            for (Map.Entry<String, Object> set : meta.getBiddingInfo().entrySet()) {
                if (set.getKey().equals("bid_network_revenue")) {
                    extras.putDouble(set.getKey(), (double) set.getValue());
                } else {
                    extras.putString(set.getKey(), String.valueOf(set.getValue()));
                }
            }
        }

        ReportQueueManager.getInstance().addReport("riRewarded", extras);
        if (showListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onRewardedInterstitialAdRewarded(unitId, finalReward);
                }
            });
        }

        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
        // The client-side reward needs the unit info's token, so it is skipped when the unit info
        // is missing.
        if (meta.isClientReward() && unitInfo != null) {
            sendClientSideReward(unitId, meta.getNetworkName(), unitInfo.getToken(),
                    meta.getAdiscopeTraceId(), meta.getInstanceName());
        }
        sendStatsView(unitId, meta);
    }

    @Override
    public void preloadAll() {
        try {
            handler.post(() -> AdManager.getInstance().fetchSessionId(this::startPreload));
        } catch (Throwable throwable) {
            Bundle bundle = new Bundle();
            bundle.putString("desc", AdiscopeDescription.ADISCOPE_LOAD_EXCEPTION + throwable.getLocalizedMessage());
            failLoad(null, AdiscopeError.INTERNAL_ERROR, bundle);
        }
    }

    @Override
    public void preloadUnit(String[] unitIds) {
        try {
            handler.post(() -> AdManager.getInstance().fetchSessionId(() -> loadUnits(unitIds)));
        } catch (Throwable throwable) {
            Bundle bundle = new Bundle();
            bundle.putString("desc", AdiscopeDescription.ADISCOPE_LOAD_EXCEPTION + throwable.getLocalizedMessage());
            failLoad(null, AdiscopeError.INTERNAL_ERROR, bundle);
        }
    }

    @Override
    public void setRewardedInterstitialAdListener(RewardedInterstitialAdShowListener listener) {
        synchronized (lock) {
            showListener = listener;
        }
    }

    @Override
    public void show(String unitId) {
        try {
            Bundle extras = new Bundle();
            extras.putString("unitId", unitId);
            extras.putString("userId", (AdManager.getInstance()).getUserSessionKey());

            if (showing) {
                DebugLog.logErrorCaller("cannot show. because rewarded interstitial is showing now");
                extras.putString("desc", "cannot show. because rewarded interstitial is showing now");
                failShow(unitId, AdiscopeError.MEDIATION_ERROR, extras);
                return;
            }

            if (isLoadingUnit(unitId)) {
                DebugLog.logErrorCaller("cannot show. because rewarded interstitial is loading now");
                extras.putString("desc", "cannot show. because rewarded interstitial is loading now");
                failShow(unitId, AdiscopeError.MEDIATION_ERROR, extras);
                return;
            }

            if (!isLoaded(unitId)) {
                RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);

                // The last load attempt ended in an expired unit, so the failure names it and no
                // load is started.
                if (unitInfo != null && unitInfo.isExpired()) {
                    extras.putInt("errorCode", AdiscopeError.MEDIATION_ERROR.getCode());
                    extras.putString("desc", "cannot show. expired unit");
                } else if (unitInfo != null && !unitInfo.isViewed() && loadQueue.contains(unitId)) {
                    extras.putString("xb3TraceId", unitInfo.getXb3TraceId());
                    extras.putInt("errorCode", AdiscopeError.MEDIATION_ERROR.getCode());

                } else {
                    // Any other unloaded case, including an unknown unit id, counts as
                    // show-before-load.
                    extras.putString("desc", "cannot show. because rewarded interstitial is not loaded");
                    failShow(unitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, extras);
                    return;
                }
                extras.putInt("show_requestOrder", showRequestOrder);
                extras.putInt("show_totalInstanceCount", loadedMetas.get(unitId) != null ? loadedMetas.get(unitId).size() : 0);

                failShow(unitId, AdiscopeError.MEDIATION_ERROR, extras);
                return;
            }

            // Set before the post, so a second show call made before the post runs is refused by
            // the first check.
            showing = true;
            handler.post(() -> {
                try {
                    // Resetting here makes the first attempt take index 0 of the sorted loaded
                    // list.
                    showRequestOrder = 0;
                    showUnit(unitId);
                } catch (Throwable e) {
                    if (!isShowingUnit(unitId)) {
                        showing = false;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("desc", AdiscopeDescription.ADISCOPE_SHOW_EXCEPTION + e.getLocalizedMessage());
                    failShow(unitId, AdiscopeError.MEDIATION_ERROR, bundle);
                }
            });

        } catch (Throwable throwable) {
            Bundle bundle = new Bundle();
            bundle.putString("desc", AdiscopeDescription.ADISCOPE_SHOW_EXCEPTION + throwable.getLocalizedMessage());
            failShow(unitId, AdiscopeError.MEDIATION_ERROR, bundle);
        }
    }


    private void createLatencyCallback() {
        // When the countdown ends, loading resumes with the head of loadQueue. It gets a full
        // loadUnit when it has no unit info or loadUnit held it back during the countdown
        // (requireGetUnitInfo); otherwise the unit already has queued metas and goes on with its
        // next network.
        latencyCallbackInstance = new LatencyCallback() {
            @Override
            public void onLatencyElapsed() {
                latencyElapsed = true;
                latencyTimerRunning = false;
                isAdmobLatency = false;
                //여기서는 loadQueue에 데이터가 있는지 체크.
                if (!loadQueue.isEmpty()) {
                    String unitId = loadQueue.peek();
                    RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
                    if (unitInfo == null) {
                        loadUnit(unitId);
                        return;
                    }
                    if (unitId != null) {
                        if (unitInfo.isRequireGetUnitInfo()) {
                            loadUnit(unitId);
                        } else {
                            loadNextNetwork(unitId);
                        }
                    }
                }
            }
        };
    }


    private boolean isLoaded(String unitId) {
        // True for any unit with at least one loaded meta, since entries are only put after adding
        // a meta.
        return loadedMetas.containsKey(unitId);
    }

    private void loadNextNetwork(String unitId) {
        // Takes the unit off the head the first time a network starts. From then on isLoadingUnit
        // tracks it through currentUnitInfo, and completeLoad or failLoad start whichever unit is
        // now at the head.
        String loadQueuePeekId = loadQueue.peek();
        if (loadQueuePeekId != null && loadQueuePeekId.equals(unitId)) {
            loadQueue.poll();
        }

        RewardedInterstitialUnitInfo.NetworkMeta meta = null;

        // Waterfall metas go first. A bidding meta gets the current priceFloor as a string, for
        // example 1.5 becomes "1.5", and is marked as bidding so loadNetworkAdapter polls
        // biddingQueue; an exception while writing the floor is ignored.
        if (!waterfallQueue.isEmpty()) {
            meta = waterfallQueue.peek();
        } else if (!biddingQueue.isEmpty()) {
            meta = biddingQueue.peek();
            if (meta != null) {
                try {
                    meta.getServerParameters().put("priceFloor", Double.toString(priceFloor));
                } catch (Exception e) {
                }
                meta.setBidding(true);
            }
        }
        // Both queues are empty, so the unit fails with a no-more-items desc and, when unit info
        // exists, an error carrying its trace id.
        if (meta == null) {
            //there no more adapters
            loadInProgress = false;
            Bundle bundle = new Bundle();
            bundle.putString("desc", AdiscopeDescription.NO_MORE_ITEM);
            AdiscopeError error = AdiscopeError.MEDIATION_ERROR;
            RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
            if (unitInfo != null) {
                error = new AdiscopeError.Builder().xb3TraceId(unitInfo.getXb3TraceId()).build(AdiscopeError.MEDIATION_ERROR);
            }
            failLoad(unitId, error, bundle);
            return;
        }

        RewardedInterstitialMediaInfo.NetworkMeta networkMeta = networkMetas.get(meta.getNetworkName());
        // The default of 10000 and the network's configured timeout are both passed to postDelayed
        // as milliseconds.
        long networkTimeOut = 10000;
        if (networkMeta != null) {
            networkTimeOut = networkMeta.getNetworkTimeout();
        }

        // If this task fires while the unit is still loading and not expired or loaded, it reports
        // a timeout and moves on to the next network.
        networkTimeoutTask = createNetworkTimeoutTask(meta);

        handler.postDelayed(networkTimeoutTask, networkTimeOut);

        // Start stamp for the meta; the failure and success reports send it as networkTime.
        meta.setElapsedTime(System.currentTimeMillis());
        loadNetworkAdapter(unitId, meta);
    }

    // load next unit item
    private void loadNextUnit(String unitId) {
        // Queues a unit again after it closes or fails to show. With no media info and none
        // loading, it starts a fresh preloadUnit for it. Otherwise it appends the unit to
        // loadQueue when media info lists it and it is not already queued, and loads the head if
        // nothing is loading. Exceptions are swallowed.
        try {
            if (!mediaInfoLoading && mediaInfo == null) {
                String[] unitIds = {unitId};
                preloadUnit(unitIds);
                return;
            }
            if (!loadQueue.contains(unitId)) {
                RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
                if (unitInfo != null) {
                    unitInfos.put(unitId, unitInfo);
                }
                if (mediaInfo.getUnitInfo().containsKey(unitId)) {
                    loadQueue.offer(unitId);
                }
            }

            if (loadInProgress) {
                return;
            }

            if (!loadQueue.isEmpty()) {
                loadUnit(loadQueue.peek());
            }
        } catch (Exception e) {
        }
    }

    private boolean isShowingUnit(String unitId) {
        // True only while the given unit's ad is open, between onAdOpened and onAdClosed.
        return shownUnitInfo != null && shownUnitInfo.getAdUnitId().equals(unitId);
    }

    private void destroyAdapters() {
        // Runs when the bound activity's class is destroyed: every cached adapter gets onDestroy
        // and any latency countdown is cancelled. The adapters map itself is not cleared.
        Collection<IMediationRewardedInterstitialAdAdapter> values = adapters.values();
        for (IMediationRewardedInterstitialAdAdapter adapter : values) {
            adapter.onDestroy();
        }
        if (latencyTimer != null) {
            latencyTimer.cancel();
            latencyTimer = null;
        }
    }

    public static RewardedInterstitialController getInstance() {
        // Returns null until the ad manager is initialized; after that, the manager's factory
        // builds the controller once with its init activity, and the result is cached.
        if (!AdManager.getInstance().isInitialized()) {
            return null;
        }

        if (instance == null) {
            instance = (RewardedInterstitialController) AdManager.getInstance()
                    .getRewardedInterstitialAdInstance(AdManager.getInstance().getInitActivity());
        }
        return instance;
    }

    private void requestMediaInfo() {
        // Preload-all path: once media info is at hand, every unit it lists is queued and the head
        // starts loading. The null arguments from fetchMediaInfo are not read.
        fetchMediaInfo(new Callback<RewardedInterstitialMediaInfo>() {
            @Override
            public void onResponse(Executor<RewardedInterstitialMediaInfo> executor, Response<RewardedInterstitialMediaInfo> response) {
                //moving all units to a queue for sequential loading
                loadQueue.addAll(mediaInfo.getUnitInfo().keySet());
                loadUnit(loadQueue.peek());
            }

            @Override
            public void onFailure(Executor<RewardedInterstitialMediaInfo> executor, Throwable t) {
                mediaInfoLoading = false;
                Bundle bundle = new Bundle();
                bundle.putString("desc", AdiscopeDescription.MEDIA_INFO_FAILURE + t.getLocalizedMessage());
                failLoad(null, AdiscopeError.NETWORK_ERROR, bundle);
            }
        });
    }


    private boolean isLoadingUnit(String unitId) {
        // A unit counts as loading in two cases: while loading is in progress and before its unit
        // info arrives, when it is the head of loadQueue; and after its unit info arrives, when it
        // is the current unit.
        String loadQueuePeekId = loadQueue.peek();
        if (loadInProgress && currentUnitInfo == null &&
                loadQueuePeekId != null &&
                loadQueuePeekId.equals(unitId)) {
            //the unit info has yet to arrive, but this is the peek item in the load queue
            return true;
        }

        if (loadInProgress && currentUnitInfo != null && currentUnitInfo.getAdUnitId().equals(unitId)) {
            return true;
        }
        return false;
    }

    private Runnable createLoadTimeoutTask(final String unitId) {
        // Whole-unit timeout, posted once unit info arrives. Example: riLoadTimeoutSecond 5 gives
        // 5000 ms. If the unit is still loading when it fires, the unit is flagged as timed out,
        // taken off the queue head and failed with TIME_OUT. Networks already running can still
        // report later.
        return new Runnable() {
            @Override
            public void run() {

                RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
                // An expired unit already had a network failure handle it, so the timeout does
                // nothing.
                if (unitInfo != null && unitInfo.isExpired()) {
                    return;
                }
                if (isLoadingUnit(unitId) && unitInfo != null) {
                    // The loadTimeout flag later marks reports with isTimeOut and is one of the
                    // conditions for shouldSkipReload.
                    unitInfo.setLoadTimeout(true);
                    unitInfos.put(unitId, unitInfo);
                    if (loadQueue.peek() != null) {
                        String loadQueuePeekId = loadQueue.peek();
                        if (loadQueuePeekId != null && loadQueuePeekId.equals(unitId)) {
                            loadQueue.poll();
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("desc", AdiscopeDescription.getTimeOutDescription(mediaInfo.getRiLoadTimeoutSecond()));
                    AdiscopeError error = new AdiscopeError.Builder()
                            .xb3TraceId(unitInfo.getXb3TraceId())
                            .build(AdiscopeError.TIME_OUT);
                    failLoad(unitId, error,
                            bundle);
                }
            }
        };
    }

    private Callback<RewardedInterstitialUnitInfo> createUnitInfoCallback(final String unitId) {
        // Runs only after handleUnitInfoResponse accepted the unit. It schedules the unit timeout,
        // stamps every meta with the unit id, the trace id and a load order equal to the total
        // count, queues them and starts the first network. Example: 3 waterfall plus 2 bidding
        // gives totalInstanceCount 5, and every meta gets load order 5.
        return new Callback<RewardedInterstitialUnitInfo>() {
            @Override
            public void onResponse(Executor<RewardedInterstitialUnitInfo> executor, Response<RewardedInterstitialUnitInfo> response) {
                loadTimeoutTask = createLoadTimeoutTask(unitId);
                handler.postDelayed(loadTimeoutTask, mediaInfo.getRiLoadTimeoutSecond() * 1000L);
                // currentUnitInfo was set by handleUnitInfoResponse just before this callback
                // runs.
                totalInstanceCount = currentUnitInfo.getWaterfallInstances().size() + currentUnitInfo.getBiddingInstances().size();

                // updating NetworkMeta Data.
                if (!currentUnitInfo.getBiddingInstances().isEmpty()) {
                    for (RewardedInterstitialUnitInfo.NetworkMeta meta : currentUnitInfo.getBiddingInstances()) {
                        meta.setLoadOrder(totalInstanceCount);
                        meta.setUnitId(unitId);
                        meta.setXb3TraceId(currentUnitInfo.getXb3TraceId());
                    }
                    hasBiddingInstances = true;
                }
                if (!currentUnitInfo.getWaterfallInstances().isEmpty()) {
                    for (RewardedInterstitialUnitInfo.NetworkMeta meta : currentUnitInfo.getWaterfallInstances()) {
                        meta.setLoadOrder(totalInstanceCount);
                        meta.setUnitId(unitId);
                        meta.setXb3TraceId(currentUnitInfo.getXb3TraceId());
                    }
                }

                waterfallQueue.addAll(currentUnitInfo.getWaterfallInstances());
                biddingQueue.addAll(currentUnitInfo.getBiddingInstances());

                loadNextNetwork(unitId);
            }

            @Override
            public void onFailure(Executor<RewardedInterstitialUnitInfo> executor, Throwable t) {
            }
        };
    }

    private void notifySkipped(String unitId, RewardedInterstitialUnitInfo unitInfo) {
        // Reports "riDismiss" and posts the skip to the listener; used when the user skips the
        // intro dialog.
        ReportQueueManager.getInstance().addReport("riDismiss", createBaseBundle(unitId, unitInfo));
        if (showListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onRewardedInterstitialAdSkipped(unitId);
                }
            });
        }
    }

    private void loadUnit(final String unitId) {
        // latencyTimer 동작 중
        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
        // While the countdown for the special-cased network runs, the unit is only flagged with
        // requireGetUnitInfo (when it has unit info) and left at the head; the latency callback
        // restarts it.
        if (!latencyElapsed && latencyTimerRunning && isAdmobLatency) {
            DebugLog.logDebug("admob latency timer is running... : " + unitId);
            if (unitInfo != null) {
                unitInfo.setRequireGetUnitInfo(true);
                unitInfos.put(unitId, unitInfo);
            }
            return;
        }
        // Both flags are set before the already-loaded check, whose completeLoad clears
        // loadInProgress again without any request.
        mediaInfoLoading = true;
        loadInProgress = true;

        if (isLoaded(unitId)) {
            DebugLog.logDebug("rewarded interstitial item is already loaded : " + unitId);
            Bundle bundle = new Bundle();
            bundle.putString("desc", "rewarded interstitial item is already loaded : " + unitId);
            // Safe to poll because the unit is the queue head; completeLoad then reports it and
            // moves on.
            loadQueue.poll();
            completeLoad(unitId, bundle);
            return;
        }

        // Copied into the unit info's elapsed time when the response arrives, and later used to
        // compute loadTime.
        loadStartTime = System.currentTimeMillis();
        String reqUserId = (AdManager.getInstance()).getInstance().getEncodedFullUserId(unitId);
        Executor<RewardedInterstitialUnitInfo> unitInfoExecutor = NetworkClient.getApiService().getRewardedInterstitialUnitInfo(unitId, "NETWORK-V1", (AdManager.getInstance()).getInstance().getChildYn(), reqUserId, (AdManager.getInstance()).getInstance().getRewardedCheckParam());
        // The validated response goes to this callback through handleUnitInfoResponse; transport
        // failures fail the unit here and move the queue on.
        final Callback<RewardedInterstitialUnitInfo> callback = createUnitInfoCallback(unitId);
        NetworkClient.getInstance().enqueue(unitInfoExecutor, new Callback<RewardedInterstitialUnitInfo>() {
            @Override
            public void onResponse(Executor<RewardedInterstitialUnitInfo> executor, Response<RewardedInterstitialUnitInfo> response) {
                handleUnitInfoResponse(unitId, callback, executor, response);
            }

            @Override
            public void onFailure(Executor<RewardedInterstitialUnitInfo> executor, Throwable t) {
                DebugLog.logDebug("Fail to query RI Info");
                failLoadWithMessage(unitId, AdiscopeError.INTERNAL_ERROR, AdiscopeDescription.UNIT_INFO_FAILURE + t.getLocalizedMessage());
            }
        });
    }

    private void failShow(final String unitId, final AdiscopeError error, Bundle extras) {
        //this unit can not play anymore since there was an error
        loadedMetas.remove(unitId);
        ReportQueueManager.getInstance().addReport("riShowFail", extras);
        if (showListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onRewardedInterstitialAdFailedToShow(unitId, error);
                }
            });
        }

        if (isShowingUnit(unitId)) {
            return;
        }
        if (isLoadingUnit(unitId)) {
            showing = false;
            return;
        }
        loadNextUnit(unitId);
    }

    private void loadUnits(String[] unitIds) {
        // Refuses a second preload while one runs; failLoad with a null unit id leaves the queue
        // as it is, but reloads its head if it is not empty.
        if (mediaInfoLoading) {
            Bundle bundle = new Bundle();
            bundle.putString("desc", AdiscopeDescription.ALREADY_LOADING);
            failLoad(null, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, bundle);
            return;
        }

        mediaInfoLoading = true;
        fetchMediaInfo(new Callback<RewardedInterstitialMediaInfo>() {
            @Override
            public void onResponse(Executor<RewardedInterstitialMediaInfo> executor, Response<RewardedInterstitialMediaInfo> response) {
                //moving all units to a queue for sequential loading
                loadQueue.addAll(Arrays.asList(unitIds));
                loadUnit(loadQueue.peek());
            }

            @Override
            public void onFailure(Executor<RewardedInterstitialMediaInfo> executor, Throwable t) {
                mediaInfoLoading = false;
                Bundle bundle = new Bundle();
                bundle.putString("desc", AdiscopeDescription.MEDIA_INFO_FAILURE + t.getLocalizedMessage());
                failLoad(null, AdiscopeError.NETWORK_ERROR, bundle);
            }
        });
    }


    private void startPreload() {
        // Same guard as loadUnits, then the preload-all path through requestMediaInfo.
        if (mediaInfoLoading) {
            Bundle bundle = new Bundle();
            bundle.putString("desc", AdiscopeDescription.ALREADY_LOADING);
            failLoad(null, AdiscopeError.SHOW_CALLED_BEFORE_LOAD, bundle);
            return;
        }

        mediaInfoLoading = true;
        requestMediaInfo();
    }

    private void fetchMediaInfo(final Callback<RewardedInterstitialMediaInfo> callback) {
        // A cached media info answers at once. Otherwise a 401, any other HTTP error, an empty
        // body or a media that is not live each clear mediaInfoLoading and call failLoad, and the
        // caller's callback is not called. Only a transport failure reaches the caller's
        // onFailure.
        if (mediaInfo == null) {
            Executor<RewardedInterstitialMediaInfo> mediaInfoExecutor = NetworkClient.getApiService().getRewardedInterstitialMediaInfo();
            NetworkClient.getInstance().enqueue(mediaInfoExecutor, new Callback<RewardedInterstitialMediaInfo>() {
                @Override
                public void onResponse(Executor<RewardedInterstitialMediaInfo> executor, Response<RewardedInterstitialMediaInfo> response) {

                    Bundle bundle = new Bundle();
                    // 401 is checked before isSuccessful so it gets its own client-error desc.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        mediaInfoLoading = false;
                        DebugLog.logDebug("Initialize failed.");
                        bundle.putString("desc", AdiscopeDescription.MEDIA_INFO_CLIENT_ERROR);
                        failLoad(null, AdiscopeError.INTERNAL_ERROR, bundle);
                        return;
                    }

                    if (!response.isSuccessful()) {
                        mediaInfoLoading = false;
                        DebugLog.logDebug("Server response failed.");
                        bundle.putString("desc", AdiscopeDescription.MEDIA_INFO_SERVER_ERROR);
                        failLoad(null, AdiscopeError.INTERNAL_ERROR, bundle);
                        return;
                    }

                    if (response.body() == null) {
                        mediaInfoLoading = false;
                        DebugLog.logDebug("Response body is empty");
                        bundle.putString("desc", AdiscopeDescription.MEDIA_INFO_BODY_EMPTY);
                        failLoad(null, AdiscopeError.INTERNAL_ERROR, bundle);
                        return;
                    }

                    if (!response.body().isLive()) {
                        mediaInfoLoading = false;
                        bundle.putString("desc", AdiscopeDescription.MEDIA_INFO_FAILURE);
                        failLoad(null, AdiscopeError.SERVER_SETTING_ERROR, bundle);
                        return;
                    }

                    mediaInfo = response.body();
                    // Network settings are taken from the new media info before the caller starts
                    // queuing units.
                    networkMetas = mediaInfo.getNetworks();
                    callback.onResponse(null, null);
                }

                @Override
                public void onFailure(Executor<RewardedInterstitialMediaInfo> executor, Throwable t) {
                    callback.onFailure(executor, t);
                }
            });
        } else {
            callback.onResponse(null, null);
        }
    }

    private boolean shouldSkipReload(RewardedInterstitialUnitInfo.NetworkMeta meta) {
        // All four must hold: the unit was never viewed, its unit timeout fired, the latency
        // countdown ended, and the network has the special-cased name.
        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(meta.getUnitId());
        return unitInfo != null && !unitInfo.isRequireReload() &&
                unitInfo.isLoadTimeout() && latencyElapsed &&
                meta.getNetworkName().equals("admob");
    }

    private RewardItem createRewardItem(final String unitId) {
        // Type and amount are read once; a missing unit info gives an empty type and amount 0.
        final RewardedInterstitialUnitInfo riUnitInfo = unitInfos.get(unitId);
        final String type = riUnitInfo != null ? riUnitInfo.getRewardUnit() : "";
        final long amount = riUnitInfo != null ? riUnitInfo.getRewardAmount() : 0;
        return new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public long getAmount() {
                return amount;
            }
        };
    }

    private void sendClientSideReward(String unitId, String network, String token, String adiscopeTraceId, String instanceName) {
        // On an HTTP error or a transport failure, the reward is handed to the transaction manager
        // through sendRewardRequest.
        Executor<Void> executor = NetworkClient.getApiService().postRequestRewardedInterstitialReward(unitId, network, instanceName, token, adiscopeTraceId);
        NetworkClient.getInstance().enqueue(executor, new Callback<Void>() {
            @Override
            public void onResponse(Executor<Void> executor, Response<Void> response) {
                if (!response.isSuccessful()) {
                    DebugLog.logDebug("Failed to sendClientSideReward. code = " + response.code());
                    sendRewardRequest(unitId, network, token, adiscopeTraceId, instanceName);
                }
            }

            @Override
            public void onFailure(Executor<Void> executor, Throwable t) {
                DebugLog.logDebug("Failed to sendClientSideReward. Throwable = " + t);
                sendRewardRequest(unitId, network, token, adiscopeTraceId, instanceName);
            }
        });
    }

    private void sendStatsView(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) {
        // The stats post is fire-and-forget; its result is ignored, and a NullPointerException
        // while building it is only logged.
        try {
            String reqUserId = (AdManager.getInstance()).getEncodedFullUserId(unitId);
            Executor<Void> executor = NetworkClient.getApiService().postRewardedInterstitialStatsView(unitId, meta.getNetworkName(), meta.getInstanceName(), reqUserId, meta.getAdiscopeTraceId());
            NetworkClient.getInstance().enqueue(executor, new Callback<Void>() {
                @Override
                public void onResponse(Executor<Void> executor, Response<Void> response) {
                    // do nothing
                }

                @Override
                public void onFailure(Executor<Void> executor, Throwable t) {
                    // do nothing
                }
            });
        } catch (NullPointerException e) {
            DebugLog.logErrorCaller("postRewardedInterstitialStatsView params not found exception : " + e);
        }
    }

    private Runnable createNetworkTimeoutTask(RewardedInterstitialUnitInfo.NetworkMeta meta) {
        // Per-network timeout. It does nothing once loading has stopped, the unit has expired or
        // the unit already has a loaded meta; otherwise it reports a timeout result and advances
        // through notifyNetworkTimeout.
        return new Runnable() {
            @Override
            public void run() {
                if (!loadInProgress || !mediaInfoLoading) return;

                RewardedInterstitialUnitInfo unitInfo = unitInfos.get(meta.getUnitId());
                if (unitInfo != null && unitInfo.isExpired()) return;
                if (isLoaded(meta.getUnitId())) return;

                Bundle extras = fillNetworkBundle(new Bundle(), meta);
                extras.putLong("networkTime", meta.getElapsedTime());
                extras.putInt("load_totalInstanceCount", totalInstanceCount);
                extras.putInt("load_requestOrder", meta.getLoadOrder());
                extras.putInt("result", AdiscopeNetworkResult.RESULT_TIME_OUT);
                extras.putString("desc", AdiscopeDescription.NETWORK_TIME_OUT);
                extras.putInt("errorCode", AdiscopeError.MEDIATION_ERROR.getCode());

                notifyNetworkTimeout(meta, extras);
            }
        };
    }

    private void setUnitExpired(String unitId, boolean expired) {
        // Does nothing when the unit has no unit info yet.
        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
        if (unitInfo != null) {
            unitInfo.setExpired(expired);
            unitInfos.put(unitId, unitInfo);
        }
    }

    private void handleUnitInfoResponse(String unitId, Callback<RewardedInterstitialUnitInfo> callback, Executor<RewardedInterstitialUnitInfo> executor, Response<RewardedInterstitialUnitInfo> response) {
        // Validates the unit info response in order: auth, HTTP status, body, active, live, time
        // limit, and whether any instance exists. A rejection after the body check still finds the
        // new unit info stored, so failLoad can report its trace id and load time.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            DebugLog.logDebug("Initialize failed.");
            failLoadWithMessage(unitId, AdiscopeError.INTERNAL_ERROR, AdiscopeDescription.UNIT_INFO_CLIENT_ERROR);
            return;
        }

        if (!response.isSuccessful()) {
            DebugLog.logDebug("Server response failed.");
            failLoadWithMessage(unitId, AdiscopeError.INTERNAL_ERROR, AdiscopeDescription.UNIT_INFO_SERVER_ERROR);
            return;
        }

        RewardedInterstitialUnitInfo unitInfo = response.body();
        if (unitInfo == null) {
            DebugLog.logDebug("Response body is empty");
            failLoadWithMessage(unitId, AdiscopeError.INTERNAL_ERROR, AdiscopeDescription.UNIT_INFO_CLIENT_ERROR);
            return;
        }

        // A previous view's reload flag is kept on the new unit info, so a viewed unit keeps
        // skipping the latency countdown.
        if (unitInfos.containsKey(unitId)) {
            RewardedInterstitialUnitInfo oldUnitInfo = unitInfos.get(unitId);
            if (oldUnitInfo != null && oldUnitInfo.isRequireReload()) {
                unitInfo.setRequireReload(true);
            }
        }

        unitInfo.setElapsedTime(loadStartTime);
        currentUnitInfo = unitInfo;
        unitInfos.put(unitId, unitInfo);

        if (!unitInfo.isActive()) {
            failLoadWithMessage(unitId, AdiscopeError.SERVER_SETTING_ERROR, AdiscopeDescription.UNIT_INFO_INACTIVE);
            return;
        }

        if (!unitInfo.isLive()) {
            failLoadWithMessage(unitId, AdiscopeError.SERVER_SETTING_ERROR, AdiscopeDescription.UNIT_INFO_IS_NOT_LIVE);
            return;
        }

        if (unitInfo.isTimeLimited()) {
            failLoadWithMessage(unitId, AdiscopeError.TIME_LIMIT, AdiscopeDescription.TIME_LIMIT);
            return;
        }

        // An empty unit goes through notifyNoFill, not failLoad, and is reported as "riNoFill".
        if (unitInfo.getWaterfallInstances().isEmpty() && unitInfo.getBiddingInstances().isEmpty()) {
            notifyNoFill(unitId, AdiscopeError.NO_FILL);
            return;
        }

        // 모든 조건을 통과하면 원래 로직 실행
        callback.onResponse(executor, response);
    }

    private void failLoadWithMessage(String unitId, AdiscopeError error, String message) {
        // Clears loadInProgress before failLoad, which then starts the next queued unit.
        loadInProgress = false;
        Bundle bundle = new Bundle();
        bundle.putString("desc", message);
        failLoad(unitId, error, bundle);
    }

    private void loadNetworkAdapter(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta) {

        if (meta.isBidding()) {
            biddingQueue.poll();
        } else {
            waterfallQueue.poll();
        }

        if (networkMetas.get(meta.getNetworkName()) == null) {
            loadNextNetwork(unitId);
            return;
        }

        IMediationRewardedInterstitialAdAdapter adapter = adapters.get(meta.getNetworkName());
        if (adapter == null) {
            try {
                adapter = (IMediationRewardedInterstitialAdAdapter) AdapterLoader.loadAdapter(getClass().getClassLoader(), meta.getNetworkName());
            } catch (Throwable throwable) {
                mediaInfo.getNetworks().remove(meta.getNetworkName());
                networkMetas.remove(meta.getNetworkName());

                if (throwable instanceof ClassCastException) {
                    DebugLog.logInfoCaller("Adiscope adapter not found : " + meta.getNetworkName() + ", exception : " + throwable.getLocalizedMessage());
                } else if (throwable instanceof AdapterVersionChecker.InvalidVersionException) {
                    DebugLog.logErrorCaller("Adiscope adapter version invalid : " + meta.getNetworkName() + ", exception : " + throwable.getLocalizedMessage());
                } else {
                    DebugLog.logInfoCaller("Adiscope adapter load failed : " + meta.getNetworkName() + ", Throwable : " + throwable.getLocalizedMessage());
                }
                Bundle reportBundle = fillNetworkBundle(new Bundle(), meta);
                setUnitExpired(unitId, true);

                reportBundle.putString("desc", AdiscopeDescription.NETWORK_NOT_FOUND);
                reportBundle.putInt("result", AdiscopeNetworkResult.RESULT_NOT_FOUND_ADAPTER);
                ReportQueueManager.getInstance().addReport("riNetworkLoad", reportBundle);

                loadNextNetwork(unitId);
                return;
            }
        }
        //we have adapter
        Bundle extras = new Bundle();
        // The meta's server parameters plus the child flag become the adapter's initialization
        // extras.
        for (Map.Entry<String, String> entry : meta.getServerParameters().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        extras.putString("child_yn", AdManager.getInstance().getChildYn());
        // Only a new adapter is initialized and cached; it gets this controller as its listener.
        if (!adapter.isInitializedAdapter()) {
            //we have to initialize adapter
            adapter.initializeAdapter(activity, this, extras);
            adapters.put(adapter.getName(), adapter);
        }

        if (!meta.isBidding()) {
            priceFloor = meta.getEcpm();
        }

        // Until its rewarded interstitial part is initialized, the load resumes from
        // onInitializationSucceeded or onInitializationFailed.
        if (!adapter.isInitializedRewardedInterstitial()) {
            adapter.initializeRewardedInterstitial(meta);
        } else {
            startAdapterLoad(unitId, meta, adapter);
        }

    }

    private void startAdapterLoad(final String unitId, final RewardedInterstitialUnitInfo.NetworkMeta meta, final IMediationRewardedInterstitialAdAdapter adapter) {
        // Posts the adapter load to the main thread. On a unit's first load, when the network has
        // a latency in seconds, a countdown runs first; for example, latency 3 gives a 3000 ms
        // countdown with ignored ticks. When it ends, the latency callback runs.
        try {
            RewardedInterstitialMediaInfo.NetworkMeta networkMeta = networkMetas.get(meta.getNetworkName());

            // A network without settings gets latency 0, which starts no countdown.
            final int latency = networkMeta != null ? networkMeta.getNetworkLatency() : 0;
            isAdmobLatency = meta.getNetworkName().equals("admob");
            final RewardedInterstitialUnitInfo info = unitInfos.get(unitId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (info != null && !info.isRequireReload() && latency != 0) {
                        createLatencyCallback();
                        latencyElapsed = false;
                        latencyTimerRunning = true;
                        latencyTimer = new CountDownTimer(1000L * latency, 1000) {
                            @Override
                            public void onFinish() {
                                if (latencyCallbackInstance != null) {
                                    latencyCallbackInstance.onLatencyElapsed();
                                }
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                        };
                        latencyTimer.start();
                    }
                    adapter.loadRewardedInterstitial(meta);
                }
            });
        } catch (Throwable e) {
            loadNextNetwork(unitId);
        }
    }

    private void showUnit(final String unitId) {

        ArrayList<RewardedInterstitialUnitInfo.NetworkMeta> network = loadedMetas.get(unitId);
        RewardedInterstitialUnitInfo info = unitInfos.get(unitId);
        Bundle extras = new Bundle();

        //something went wrong
        if (network == null) {
            extras.putString("unitId", unitId);
            extras.putString("userId", (AdManager.getInstance()).getInstance().getUserSessionKey());
            extras.putString("xb3TraceId", info != null ? info.getXb3TraceId() : "");
            extras.putInt("errorCode", AdiscopeError.MEDIATION_ERROR.getCode());
            extras.putString("desc", AdiscopeDescription.NOT_LOADED_TO_SHOW);
            extras.putInt("show_requestOrder", showRequestOrder);
            extras.putInt("show_totalInstanceCount", loadedMetas.get(unitId) != null ? loadedMetas.get(unitId).size() : 0);

            failShow(unitId, AdiscopeError.MEDIATION_ERROR, extras);
            return;
        }

        RewardedInterstitialUnitInfo.NetworkMeta meta = selectBestNetworkMeta(network);
        String networkName = meta != null ? meta.getNetworkName() : "";
        final IMediationRewardedInterstitialAdAdapter adapter = adapters.get(networkName);
        // No meta or no cached adapter counts as a spent attempt and goes through
        // onAdFailedToShow, which tries the next loaded meta if there is one.
        if (adapter == null || meta == null) {
            extras.putString("desc", "no fill");
            extras.putInt("isRemoveAdapter", adapter == null ? 1 : 0);
            showRequestOrder++;
            onAdFailedToShow(unitId, meta, AdiscopeError.NO_FILL, extras);
            return;
        }

        final RewardedInterstitialUnitInfo currentUnitInfo = info;
        final RewardedInterstitialUnitInfo.NetworkMeta currentMeta = meta;

        // Raised before the ad is shown, so onAdFailedToShow compares the list size against the
        // attempts already made.
        showRequestOrder++;
        IntroDialog introDialog = IntroDialog.newInstance(
                info.getDesc(),
                info.getTimer(),
                createBaseBundle(unitId, info)

        );

        introDialog.setListener(new IntroDialog.Callback() {
            @Override
            public void onSkip() {
                showing = false;
                notifySkipped(unitId, currentUnitInfo);
            }

            @Override
            public void onFinish() {
                adapter.showRewardedInterstitial(unitId, activity, currentMeta);
            }
        });

        // Shown on the bound activity's fragment manager.
        introDialog.show(activity.getFragmentManager(), "");
    }

    private RewardedInterstitialUnitInfo.NetworkMeta selectBestNetworkMeta(ArrayList<RewardedInterstitialUnitInfo.NetworkMeta> networks) {
        // Sorts the unit's loaded list in place and returns the entry at showRequestOrder. Bidding
        // metas come first; once any unit has had bidding instances, waterfall metas with the
        // higher load order come first, so orders 3 and 5 sort as 5 then 3. The pick also gets the
        // current volume-off setting.
        if (networks.isEmpty()) return null;

        Collections.sort(networks, new Comparator<RewardedInterstitialUnitInfo.NetworkMeta>() {
            @Override
            public int compare(RewardedInterstitialUnitInfo.NetworkMeta lhs, RewardedInterstitialUnitInfo.NetworkMeta rhs) {
                if (lhs.isBidding()) return -1;
                if (rhs.isBidding()) return 1;

                if (hasBiddingInstances) {
                    return lhs.getLoadOrder() <= rhs.getLoadOrder() ? 1 : -1;
                }

                return 0;
            }
        });

        RewardedInterstitialUnitInfo.NetworkMeta selected = networks.get(showRequestOrder);
        selected.setIsVolumeOff(AdManager.getInstance().getVolumeOff());
        return selected;
    }

    private Bundle createBaseBundle(String unitId, RewardedInterstitialUnitInfo info) {
        // Unit id, user session key and trace id, with an empty trace id when unit info is
        // missing.
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        bundle.putString("userId", (AdManager.getInstance()).getInstance().getUserSessionKey());
        bundle.putString("xb3TraceId", info != null ? info.getXb3TraceId() : "");
        return bundle;
    }


    private void notifyNetworkTimeout(RewardedInterstitialUnitInfo.NetworkMeta meta, Bundle extras) {
        // Called only by the network timeout task, whose result is always the timeout code, so the
        // unit is marked expired and the meta is flagged before the report and the next network.
        if (extras.getInt("result") == AdiscopeNetworkResult.RESULT_TIME_OUT) {
            setUnitExpired(meta.getUnitId(), true);
            meta.setTimeout(true);
        }
        ReportQueueManager.getInstance().addReport("riNetworkLoad", extras);
        loadNextNetwork(meta.getUnitId());
    }

    private void failLoad(final String unitId, final AdiscopeError error, Bundle extras) {
        //clean up
        waterfallQueue.clear();
        biddingQueue.clear();
        if (extras == null) {
            extras = new Bundle();
        }

        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
        extras.putLong("loadTime", unitInfo != null ? System.currentTimeMillis() - unitInfo.getElapsedTime() : 0);
        extras.putString("xb3TraceId", unitInfo != null ? unitInfo.getXb3TraceId() : "");
        // The unit id is upper-cased in the report, and an empty string is used when there is
        // none.
        extras.putString("unitId", (unitId != null ? unitId.toUpperCase() : ""));
        extras.putString("userId", (AdManager.getInstance()).getInstance().getUserSessionKey());
        extras.putInt("errorCode", error.getCode());
        // A desc set by the caller wins over the error's own description.
        extras.putString("desc", extras.getString("desc") != null ? extras.getString("desc") : error.getDescription());
        ReportQueueManager.getInstance().addReport("riLoadFail", extras);
        if (loadQueue.isEmpty()) {
            mediaInfoLoading = false;
            return;
        }
        String loadQueuePeekId = loadQueue.peek();
        if (loadQueuePeekId != null && loadQueuePeekId.equals(unitId)) {
            loadQueue.poll();
            if (loadQueue.isEmpty()) {
                mediaInfoLoading = false;
                return;
            }
        }
        loadUnit(loadQueue.peek());
    }

    private void notifyNoFill(String unitId, AdiscopeError error) {
        // Called only from handleUnitInfoResponse, before loadNextNetwork ever runs for the unit,
        // so the unit is still the head and polling removes it.
        loadInProgress = false;
        RewardedInterstitialUnitInfo unitInfo = unitInfos.get(unitId);
        Bundle bundle = new Bundle();
        bundle.putLong("loadTime", unitInfo != null ? System.currentTimeMillis() - unitInfo.getElapsedTime() : 0);
        bundle.putString("unitId", unitId);
        bundle.putString("userId", (AdManager.getInstance()).getInstance().getUserSessionKey());
        bundle.putInt("errorCode", error.getCode());
        bundle.putString("desc", error.getDescription());
        ReportQueueManager.getInstance().addReport("riNoFill", bundle);

        loadQueue.poll();
        if (loadQueue.isEmpty()) {
            mediaInfoLoading = false;
            return;
        }
        loadUnit(loadQueue.peek());
    }

    private void completeLoad(String unitId, Bundle bundle) {
        // Reports success with the number of loaded metas and a JSON list of their instance names;
        // for example, instances A and B give showListCount 2 and showList ["A","B"]. The queue
        // was already moved on by loadNextNetwork or loadUnit, so this only starts the next head.
        loadInProgress = false;
        ArrayList<RewardedInterstitialUnitInfo.NetworkMeta> network = loadedMetas.get(unitId);
        if (network != null) {
            if (bundle == null) {
                bundle = fillNetworkBundle(new Bundle(), network.get(0));
            }
            JSONArray instance = new JSONArray();
            for (RewardedInterstitialUnitInfo.NetworkMeta instanceName : network) {
                instance.put(instanceName.getInstanceName());
            }
            bundle.putInt("showListCount", network.size());
            bundle.putString("showList", instance.toString());
        }
        bundle.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);
        ReportQueueManager.getInstance().addReport("riNetworkLoad", bundle);

        if (loadQueue.isEmpty()) {
            mediaInfoLoading = false;
            //we are done
            return;
        }
        loadUnit(loadQueue.peek());
    }


    private void sendRewardRequest(final String unitId, String network, String videoToken, String userId, String instanceName) {
        // Hands the reward request to the transaction manager under the
        // "requestRewardedInterstitialReward" name, with the values packed into a bundle.
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        bundle.putString("network", network);
        bundle.putString("instanceName", instanceName);
        bundle.putString("videoToken", videoToken);
        bundle.putString("userId", userId);
        TransactionManager.getInstance().enqueue("requestRewardedInterstitialReward", bundle);
    }


    private Bundle fillNetworkBundle(Bundle bundle, RewardedInterstitialUnitInfo.NetworkMeta meta) {
        // Adds the common network fields to a report bundle, creating one when given null. The
        // version and placement id stay empty until a cached adapter reports a version. The
        // placement id is read from the server parameters under the key the adapter names.
        // isTimeOut is set when either the meta or its unit timed out.
        IMediationRewardedInterstitialAdAdapter adapter = adapters.get(meta.getNetworkName());
        String versionName = "";
        String placementId = "";
        if (adapter != null && adapter.getVersionName() != null) {
            versionName = adapter.getVersionName();
            placementId = meta.getServerParameters().get(adapter.getRewardedInterstitialPlacementId());
        }
        RewardedInterstitialUnitInfo info = unitInfos.get(meta.getUnitId());
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isBidding", meta.isBidding());
        bundle.putString("xb3TraceId", meta.getXb3TraceId());
        bundle.putString("network", meta.getNetworkName());
        bundle.putString("adiscopeTraceId", meta.getAdiscopeTraceId());
        bundle.putString("networkVersion", versionName);
        bundle.putDouble("ecpm", meta.getEcpm());
        bundle.putString("placement_id", placementId);
        bundle.putString("unitId", meta.getUnitId());
        bundle.putString("instanceName", meta.getInstanceName());
        bundle.putString("userId", AdManager.getInstance().getUserSessionKey());
        bundle.putBoolean("isTimeOut", meta.isTimeout() || (info != null && info.isLoadTimeout()));
        return bundle;
    }

    public void release() {

    }

    public RewardedInterstitialController(Activity activity) {
        // Binds the controller to the activity, posts on its main looper, and registers lifecycle
        // callbacks that release the adapters when that activity is destroyed.
        this.activity = activity;
        this.handler = new Handler(activity.getMainLooper());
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

                try {
                    if (activity != null) {
                        // Class names are compared, so destroying any activity of the bound
                        // activity's class releases the adapters.
                        if (activity.getClass().getName().equals(RewardedInterstitialController.this.activity.getClass().getName())) {
                            destroyAdapters();
                        }
                    }
                } catch (Throwable throwable) {
                    DebugLog.logErrorCaller("Error occurred when call adapter.onDestroy : " + throwable);
                }

            }
        });
    }
}
