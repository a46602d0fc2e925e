/*
 * Runs interstitial ad mediation: loads one ad per unit through a chain of network adapters, then
 * shows the best loaded instance. load() waits for a session id, fetches the unit's server
 * configuration, fills a waterfall queue and a bidding queue, and starts loadNextInstance, which
 * always takes the waterfall head before any bidding head. Adapter callbacks (onAdLoaded,
 * onAdFailedToLoad, or a per-instance timeout that reuses onAdFailedToLoad) either drop the head
 * and try the next instance or end the load. show() sorts loadedInstances and shows from
 * showIndex, falling back to the next candidate when a bidding instance fails to show. The
 * loading/loaded/showing flags, both queues and timeoutTask are shared by all these paths.
 * Listener callbacks are posted to a main-looper handler, and every step queues an analytics
 * report.
 */
package mediation.interstitial;

import app.core.AdManager;
import app.core.AdapterLoader;
import app.util.DebugLog;

import analytics2.ReportQueueManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.interstitial.InterstitialAd;
import com.fendabex.adiscope.interstitial.InterstitialAdListener;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

/**
 * Acts both as the public interstitial API and as the listener that every network adapter reports
 * back to, so the load and show chains are driven by adapter callbacks.
 */
public class InterstitialMediator implements InterstitialAd, MediationInterstitialAdListener {
    /**
     * Adapters are stored under the name each reports via getName() and looked up by an instance's
     * network name, so one adapter object serves every instance of its network.
     */
    private final Map<String, MediationInterstitialAdAdapter> adapters = new HashMap<>();
    /**
     * Network-level settings (timeout, appId, parameters) from the server response, keyed by
     * network name. Entries are added on each successful fetch and never removed.
     */
    private final Map<String, InterstitialInfo.NetworkMeta> networks = new HashMap<>();
    /**
     * The head of each queue is the instance currently being loaded. loadNextInstance only peeks,
     * so the head stays queued until a failure polls it or the load ends and the queue is cleared.
     */
    private final Queue<InterstitialInfo.InstanceMeta> biddingQueue = new ConcurrentLinkedQueue<>();
    private final Queue<InterstitialInfo.InstanceMeta> waterfallQueue = new ConcurrentLinkedQueue<>();
    /**
     * Instances that loaded during the current load, kept as show candidates. Cleared at the start
     * of every load() and sorted in place by selectInstanceToShow.
     */
    private final ArrayList<InterstitialInfo.InstanceMeta> loadedInstances = new ArrayList<>();
    private final Activity activity;

    /**
     * Lazily set singleton returned by getInstance().
     */
    private static InterstitialMediator instance;
    private InterstitialAdListener listener;
    private InterstitialInfo interstitialInfo;
    private long loadStartTime;
    /**
     * True from load() until the load ends with success, failure or no fill. The timeout task only
     * acts while this is set.
     */
    private boolean loading;
    /**
     * Set only by notifyLoadSuccess and cleared by load() and show(), so one successful load
     * allows exactly one show.
     */
    private boolean loaded;
    /**
     * Set by show() and cleared by notifyClosed or notifyShowFailed. While set, load() and show()
     * are both refused.
     */
    private boolean showing;
    /**
     * Becomes true when a fetched configuration has bidding instances and is never set back to
     * false, so later loads keep the bidding rules for show order and show fallback.
     */
    private Boolean hasBidding = false;
    private Handler handler;
    private String unitId = null;
    /**
     * At most one timeout is pending at a time: each new instance load removes the previous task
     * before posting its own.
     */
    private Runnable timeoutTask;
    /**
     * The ecpm of the last instance passed to loadInstance, written into a bidding instance's
     * "priceFloor" parameter when loadNextInstance reaches the bidding queue.
     */
    private double priceFloor = 0;
    /**
     * Waterfall plus bidding instance count from the last configuration, used to derive load
     * orders and added to reports.
     */
    private int totalInstanceCount;
    /**
     * Position in the sorted loadedInstances of the next instance to show. show() resets it to 0,
     * and showNextInstance advances it after each pick.
     */
    private int showIndex;
    /**
     * Cleared the first time the instance named "max" is preloaded and never set again, so that
     * preload happens at most once per mediator.
     */
    private boolean maxPending = true;
    public static String childDirectedKey = "child_yn";
    public static String priceFloorKey = "priceFloor";

    /**
     * The handler runs on the activity's main looper, so listener callbacks, adapter load calls
     * and timeouts all run on the main thread.
     */
    public InterstitialMediator(Activity activity) {
        this.activity = activity;
        handler = new Handler(activity.getMainLooper());
    }

    @Override
    public boolean isLoaded(String unitId) {
        synchronized (InterstitialMediator.this) {
            if (loaded && !TextUtils.isEmpty(unitId) && unitId.equals(this.unitId)) {
                DebugLog.logInfoCaller("input.interstitial.isLoaded : " + unitId + " : true");
                return true;
            }
            DebugLog.logInfoCaller("input.interstitial.isLoaded : " + unitId + " : false");
            return false;
        }
    }

    @Override
    public void load(final String unitId) {
        // Logged as an incoming API call.
        DebugLog.logInfoCaller("input.interstitial.load");

        // A second load() during an active load or an open ad is refused with a load failure, not
        // ignored. During an active load the running chain is left as it is.
        if (loading) {
            postLoadFailed(unitId, AdiscopeError.INTERNAL_ERROR, "Load api called while performing an load process", null);
            return;
        }

        // reportLoadFailure also clears both queues and the loading flag, but loading is already
        // false when this branch is reached.
        if (showing) {
            reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, "cannot load. because interstitial is showing now");
            return;
        }

        // Resets per-load state. Clearing loadedInstances keeps candidates from an earlier load
        // from being shown for this one.
        loadedInstances.clear();
        loadStartTime = System.currentTimeMillis();
        loaded = false;
        loading = true;
        this.unitId = unitId;
        // Removes any timeout left over from an earlier load so it cannot fire into this one.
        handler.removeCallbacks(timeoutTask);

        // The configuration request is only sent after the session id fetch completes.
        AdManager.getInstance().fetchSessionId(new NetworkClient.SessionCallback() {
            @Override
            public void onComplete() {
                fetchInterstitialInfo(unitId);
            }
        });
    }

    @Override
    public void onAdClick(InterstitialInfo.InstanceMeta instanceMeta) {
        MediationInterstitialAdAdapter adapter = adapters.get(instanceMeta.getNetwork());
        if (adapter != null) {
            DebugLog.logDebug("onClicked: " + instanceMeta.getUnitId() + ", " + adapter.getName());
        }

        Bundle reportProperty = new Bundle();
        // createEventBundle fills reportProperty in place and returns that same object, so the
        // load-order fields added next end up in the reported bundle.
        Bundle bundle = createEventBundle(reportProperty, instanceMeta);
        reportProperty.putInt("load_requestOrder", instanceMeta.getLoadOrder());
        reportProperty.putInt("load_totalInstanceCount", totalInstanceCount);
        ReportQueueManager.getInstance().addReport("interstitialClick", reportProperty);
    }

    @Override
    public void onAdClosed(InterstitialInfo.InstanceMeta instanceMeta) {
        MediationInterstitialAdAdapter adapter = adapters.get(instanceMeta.getNetwork());
        if (adapter != null) {
            DebugLog.logDebug("interstitial.onAdClosed: " + instanceMeta.getUnitId() + ", " + adapter.getName());
            postStatsView(instanceMeta.getUnitId(), adapter.getName(), instanceMeta.getAdiscopeTraceId());
        }

        notifyClosed(instanceMeta.getUnitId());
    }

    @Override
    public void onAdFailedToShow(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle networkProps) {
        MediationInterstitialAdAdapter adapter = adapters.get(instanceMeta.getNetwork());
        DebugLog.logDebug("interstitial.onAdFailedToShow: ");
        // The report is skipped when the unit id, adapter or error is missing, but the fallback
        // below still runs.
        if (instanceMeta.getUnitId() != null && adapter != null && error != null) {
            DebugLog.logDebug("interstitial.onAdFailedToShow: " + instanceMeta.getUnitId() + ", " + adapter.getName() + ", error: " + error);

            String adiscopeTraceId = instanceMeta.getAdiscopeTraceId();
            if (!TextUtils.isEmpty(adiscopeTraceId)) {
                networkProps.putString("adiscopeTraceId", adiscopeTraceId);
            }

            // eventBundle is networkProps itself, since createEventBundle returns the bundle it is
            // given, so every field put on either ends up in the single reported bundle.
            Bundle eventBundle = createEventBundle(networkProps, instanceMeta);
            networkProps.putInt("load_requestOrder", instanceMeta.getLoadOrder());
            networkProps.putInt("load_totalInstanceCount", totalInstanceCount);
            networkProps.putInt("show_requestOrder", showIndex);
            networkProps.putInt("show_totalInstanceCount", loadedInstances.size());

            eventBundle.putInt("errorCode", error.getCode());
            if (instanceMeta.isBidding() && instanceMeta.getBiddingInfo() != null) {
                addBiddingInfo(networkProps, instanceMeta);
            }
            ReportQueueManager.getInstance().addReport("interstitialNetworkShowFail", eventBundle);
        }

        //Show the next
        if (hasBidding && instanceMeta.isBidding()) {
            if (loadedInstances.size() > 0 && loadedInstances.size() > showIndex) {
                showNextInstance();
                return;
            }
        }

        notifyShowFailed(instanceMeta.getUnitId(), error, networkProps);
    }

    @Override
    public void onAdLoaded(InterstitialInfo.InstanceMeta instanceMeta) {
        // A callback has arrived, so the pending timeout for this instance must not fire. A
        // timed-out instance no longer owns the pending timeout.
        if (!instanceMeta.isTimeout()) {
            handler.removeCallbacks(timeoutTask);
        }

        // A success report is sent even for a timed-out instance, before the timeout branch below.
        Bundle bundle = createEventBundle(null, instanceMeta);
        if (instanceMeta.isBidding()) {
            addBiddingInfo(bundle, instanceMeta);
        }
        bundle.putLong("loadTime", System.currentTimeMillis() - loadStartTime);
        bundle.putInt("load_requestOrder", instanceMeta.getLoadOrder());
        bundle.putInt("load_totalInstanceCount", totalInstanceCount);
        bundle.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);
        bundle.putString("desc", "");
        ReportQueueManager.getInstance().addReport("interstitialNetworkLoad", bundle);

        // A timed-out instance has already been replaced in the chain, so it must not move the
        // chain again. It is kept as a show candidate only when bidding is configured.
        if (instanceMeta.isTimeout()) {
            if (hasBidding) {
                loadedInstances.add(instanceMeta);
            }
            return;
        }

        // A bidding success ends the load straight away, whatever is still queued.
        if (instanceMeta.isBidding()) {
            loadedInstances.add(instanceMeta);
            waterfallQueue.clear();
            biddingQueue.clear();
            notifyLoadSuccess();
        } else {
            // A waterfall win with bidding still pending: the rest of the waterfall is dropped,
            // the win is kept as a fallback, and the bidding head is loaded with this instance's
            // ecpm as its floor. Example: ecpm 2.5 at load order 3 gives the bidding instance
            // priceFloor "2.5" and load order 4.
            if (!biddingQueue.isEmpty()) {
                this.waterfallQueue.clear();
                InterstitialInfo.InstanceMeta meta = biddingQueue.peek();
                if (meta != null) {
                    loadedInstances.add(instanceMeta);

                    meta.setIsBidding(true);
                    try {
                        meta.getServerParameters().put("priceFloor", Double.toString(instanceMeta.getEcpm()));
                    } catch (Exception e) {
                    }
                    // The bidding instance gets the field unitId, which load() set for this load.
                    meta.setUnitId(unitId);
                    meta.setLoadOrder(instanceMeta.getLoadOrder() + 1);
                    // The waterfall queue is now empty, so loadNextInstance picks this bidding
                    // head.
                    loadNextInstance(unitId);
                }

            } else {
                // With no bidding pending, the first waterfall success ends the load.
                loadedInstances.add(instanceMeta);
                waterfallQueue.clear();
                biddingQueue.clear();
                notifyLoadSuccess();
            }
        }
    }

    @Override
    public void onAdOpened(InterstitialInfo.InstanceMeta instanceMeta) {
        MediationInterstitialAdAdapter adapter = adapters.get(instanceMeta.getNetwork());
        if (adapter != null) {
            DebugLog.logDebug("interstitial.onAdOpened: " + instanceMeta.getUnitId() + ", " + adapter.getName());
        }

        Bundle reportProperty = new Bundle();
        Bundle bundle = createEventBundle(reportProperty, instanceMeta);
        reportProperty.putInt("load_requestOrder", instanceMeta.getLoadOrder());
        reportProperty.putInt("load_totalInstanceCount", totalInstanceCount);
        reportProperty.putInt("show_requestOrder", showIndex);
        reportProperty.putInt("show_totalInstanceCount", loadedInstances.size());

        if (instanceMeta.isBidding() && instanceMeta.getBiddingInfo() != null) {
            addBiddingInfo(reportProperty, instanceMeta);
        }
        ReportQueueManager.getInstance().addReport("interstitialView", reportProperty);

        notifyOpened(instanceMeta.getUnitId());
    }

    @Override
    public void onInitializationFailed(MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta instanceMeta) {
        Bundle bundle = new Bundle();

        bundle.putInt("load_requestOrder", instanceMeta.getLoadOrder());
        bundle.putInt("load_totalInstanceCount", totalInstanceCount);
        bundle.putString("network", adapter.getName());
        bundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
        bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
        bundle.putString("adiscopeTraceId", instanceMeta.getAdiscopeTraceId());
        bundle.putString("placement_id", instanceMeta.getPlacementId());
        bundle.putString("unitId", instanceMeta.getUnitId());
        bundle.putString("userId", AdManager.getInstance().getUserSessionKey());
        bundle.putString("networkVersion", adapter.getVersionName());
        bundle.putLong("initializedTime", instanceMeta.getElapsedTime());

        ReportQueueManager.getInstance().addReport("interstitialNetworkInitialized", bundle);

        if (loaded || loading) {
            DebugLog.logWarnCaller("onInitializationFailed: " + adapter.getName() + ", error: " + error);
        }
    }

    @Override
    public void onInitializationSucceeded(MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta instanceMeta) {
        Bundle bundle = new Bundle();

        bundle.putInt("load_requestOrder", instanceMeta.getLoadOrder());
        bundle.putInt("load_totalInstanceCount", totalInstanceCount);
        bundle.putString("network", adapter.getName());
        bundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
        bundle.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS);
        bundle.putString("adiscopeTraceId", instanceMeta.getAdiscopeTraceId());
        bundle.putString("placement_id", instanceMeta.getPlacementId());
        bundle.putString("unitId", instanceMeta.getUnitId());
        bundle.putString("userId", AdManager.getInstance().getUserSessionKey());
        bundle.putString("networkVersion", adapter.getVersionName());
        bundle.putLong("initializedTime", instanceMeta.getElapsedTime());

        ReportQueueManager.getInstance().addReport("interstitialNetworkInitialized", bundle);
    }

    @Override
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        DebugLog.logInfoCaller("input.interstitial.setInterstitialAdListener");
        this.listener = listener;
    }

    @Override
    public boolean show() {
        DebugLog.logInfoCaller("input.interstitial.show");
        if (showing) {
            DebugLog.logErrorCaller("cannot show. because interstitial is showing now");
            return false;
        }

        final String unitId = this.unitId;
        if (!loaded) {
            Bundle bundle = new Bundle();
            bundle.putString("desc", "cannot show. because interstitial is not loaded");
            notifyShowFailed(unitId, AdiscopeError.INTERNAL_ERROR, bundle);
            return true;
        }

        showing = true;
        // Clearing loaded at once makes a second show() for the same load fail, and isLoaded
        // return false.
        loaded = false;

        // showIndex is reset and the first show attempt runs on the handler thread, after show()
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showIndex = 0;
                showNextInstance();
            }
        });
        return true;
    }

    /**
     * Sorts loadedInstances in place on every call and returns the one at showIndex. Callers make
     * sure showIndex is below the size.
     */
    private InterstitialInfo.InstanceMeta selectInstanceToShow() {
        if (loadedInstances.isEmpty()) {
            return null;
        }

        // Bidding instances sort first. Among the rest, bidding mode puts higher load orders
        // first: with orders 2 and 5, the order-5 instance wins. Without bidding the comparator
        // returns 0, and the stable sort keeps load order.
        Comparator<InterstitialInfo.InstanceMeta> comparator = new Comparator<InterstitialInfo.InstanceMeta>() {
            @Override
            public int compare(InterstitialInfo.InstanceMeta o1, InterstitialInfo.InstanceMeta o2) {
                if (o1.isBidding()) {
                    return -1;
                }
                if (o2.isBidding()) {
                    return 1;
                }

                if (hasBidding) {
                    return o1.getLoadOrder() <= o2.getLoadOrder() ? 1 : -1;
                }
                return 0;
            }
        };

        Collections.sort(loadedInstances, comparator);
        return loadedInstances.get(showIndex);
    }

    /**
     * Ends the load successfully: flips the flags at once, reports the candidate names in their
     * current list order, and posts the listener callback.
     */
    private void notifyLoadSuccess() {
        loading = false;
        loaded = true;

        Bundle bundle = new Bundle();
        bundle.putLong("loadTime", Math.round(System.currentTimeMillis() - loadStartTime));
        bundle.putString("xb3TraceId", interstitialInfo.getXb3TraceId() != null ? interstitialInfo.getXb3TraceId() : "");
        bundle.putString("userId", AdManager.getInstance().getUserSessionKey());

        if (!loadedInstances.isEmpty()) {
            JSONArray showList = new JSONArray();
            for (InterstitialInfo.InstanceMeta meta : loadedInstances) {
                showList.put(meta.getName());
            }
            bundle.putInt("showListCount", loadedInstances.size());
            bundle.putString("showList", showList.toString());
        }

        ReportQueueManager.getInstance().addReport("interstitialLoadSuccess", bundle);

        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.interstitial.onInterstitialAdLoaded");
                    listener.onInterstitialAdLoaded();
                }
            });
        }
    }

    @Override
    public void onAdFailedToLoad(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle networkProps) {
        // The pending timeout belongs to the current instance, so it is removed unless this
        // callback is a late one from a timed-out instance.
        if (instanceMeta == null || !instanceMeta.isTimeout()) {
            handler.removeCallbacks(timeoutTask);
        }
        String networkName = "";
        String unitId = this.unitId;
        Bundle eventBundle = networkProps;

        if (instanceMeta != null) {
            MediationInterstitialAdAdapter adapter = adapters.get(instanceMeta.getNetwork());
            if (adapter != null) {
                networkName = adapter.getName();
            }
            unitId = instanceMeta.getUnitId();
            eventBundle = createEventBundle(networkProps, instanceMeta);
            eventBundle.putInt("load_requestOrder", instanceMeta.getLoadOrder());
            eventBundle.putInt("load_totalInstanceCount", totalInstanceCount);
        }

        DebugLog.logDebug("interstitial.onAdFailedToLoad: " + networkName + ", error: " + error);
        eventBundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
        // A result already set by the caller, such as the timeout result, is kept.
        if (!eventBundle.containsKey("result")) {
            eventBundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
        }

        if (instanceMeta != null && instanceMeta.isBidding() && instanceMeta.getBiddingInfo() != null) {
            addBiddingInfo(eventBundle, instanceMeta);
        }
        ReportQueueManager.getInstance().addReport("interstitialNetworkLoad", eventBundle);

        if (instanceMeta != null) {
            // A late failure from an instance that already timed out is only reported, since the
            // chain has moved on.
            if (instanceMeta.isTimeout()) {
                return;
            }

            // The timeout flag is set after the check above, so the first timeout still moves the
            // chain, and any later callback for the instance is treated as stale.
            if (networkProps.getInt("result") == AdiscopeNetworkResult.RESULT_TIME_OUT) {
                instanceMeta.setTimeout(true);
            }

            // A bidding failure tries the next bidding instance when nothing loaded yet. Otherwise
            // the load ends successfully with the waterfall instance already loaded.
            if (instanceMeta.isBidding()) {
                if (loadedInstances.isEmpty()) {
                    biddingQueue.poll();
                    loadNextInstance(this.unitId);
                } else {
                    waterfallQueue.clear();
                    biddingQueue.clear();
                    notifyLoadSuccess();
                }
                return;
            }
        }

        // Waterfall failures, and calls with a null instance, drop the waterfall head. Polling an
        // empty queue returns null, and loadNextInstance then falls through to the bidding queue.
        waterfallQueue.poll();
        loadNextInstance(unitId);
    }

    /**
     * Returns null until AdManager is initialized. After that it creates the mediator once through
     * AdManager and caches it.
     */
    public static InterstitialMediator getInstance() {
        if (!AdManager.getInstance().isInitialized()) {
            return null;
        }
        if (instance == null) {
            instance = (InterstitialMediator) AdManager.getInstance().getInterstitialAdInstance(AdManager.getInstance().getInitActivity());
        }
        return instance;
    }

    /**
     * Fetches the unit's configuration. Each rejected response ends the load through
     * reportLoadFailure or notifyNoFill; a valid one fills the queues and starts the chain.
     */
    private void fetchInterstitialInfo(final String unitId) {
        String fullUserId = AdManager.getInstance().getEncodedFullUserId(unitId);
        Executor<InterstitialInfo> executor = NetworkClient.getApiService().getIntersitialInfo(unitId,
                "NETWORK-V2", AdManager.getInstance().getChildYn(), fullUserId);
        NetworkClient.getInstance().enqueue(executor, new Callback<InterstitialInfo>() {
            @Override
            public void onResponse(Executor<InterstitialInfo> call, Response<InterstitialInfo> response) {
                // HTTP 401 is reported as an initialization error, distinct from other
                // unsuccessful responses.
                if (response.code() == 401) {
                    DebugLog.logDebug("Initialize failed.");
                    reportLoadFailure(unitId, AdiscopeError.INITIALIZE_ERROR, "getIntersitialInfo - response.code() == 401");
                    return;
                }

                if (!response.isSuccessful()) {
                    DebugLog.logDebug("Server response failed.");
                    reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, "getIntersitialInfo - !response.isSuccessful()");
                    return;
                }

                if (response.body() == null) {
                    DebugLog.logDebug("Response body is empty");
                    reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, "getIntersitialInfo - response.body() == null");
                    return;
                }

                interstitialInfo = response.body();

                if (!interstitialInfo.isActive()) {
                    reportLoadFailure(unitId, AdiscopeError.SERVER_SETTING_ERROR, "getIntersitialInfo - !interstitialInfo.isActive()");
                    return;
                }

                if (!interstitialInfo.isLive()) {
                    reportLoadFailure(unitId, AdiscopeError.SERVER_SETTING_ERROR, "getIntersitialInfo - !interstitialInfo.isLive()");
                    return;
                }

                if (interstitialInfo.getWaterfallInstances().isEmpty() && interstitialInfo.getBiddingInstances().isEmpty()) {
                    notifyNoFill(unitId, AdiscopeError.NO_FILL, "getIntersitialInfo - interstitialInfo.getInstances().isEmpty()");
                    return;
                }

                // Missing network settings end the load on the no-fill path, but with a
                // server-setting error code.
                if (interstitialInfo.getNetworks().isEmpty()) {
                    notifyNoFill(unitId, AdiscopeError.SERVER_SETTING_ERROR, "getIntersitialInfo - interstitialInfo.getNetworks().isEmpty()");
                    return;
                }


                for (InterstitialInfo.NetworkMeta networkMeta : interstitialInfo.getNetworks()) {
                    networks.put(networkMeta.getName(), networkMeta);
                }

                // Example: 3 waterfall and 2 bidding instances give 5, and every bidding instance
                // starts with load order 5. loadInstance does not renumber bidding instances.
                totalInstanceCount = interstitialInfo.getWaterfallInstances().size() + interstitialInfo.getBiddingInstances().size();
                if (!interstitialInfo.getBiddingInstances().isEmpty()) {
                    for (InterstitialInfo.InstanceMeta instanceMeta : interstitialInfo.getBiddingInstances()) {
                        instanceMeta.setLoadOrder(totalInstanceCount);
                    }
                    hasBidding = true;
                }

                // Queue order follows the server's instance order, which is the order
                // loadNextInstance tries them.
                waterfallQueue.addAll(interstitialInfo.getWaterfallInstances());
                biddingQueue.addAll(interstitialInfo.getBiddingInstances());
                loadNextInstance(unitId);
            }

            @Override
            public void onFailure(Executor<InterstitialInfo> call, Throwable t) {
                DebugLog.logDebug("Fail to query getIntersitialInfo");
                reportLoadFailure(unitId, AdiscopeError.NETWORK_ERROR, "getIntersitialInfo - onFailure");
            }
        });
    }

    /**
     * Starts loading the next instance: the waterfall head if any, otherwise the bidding head,
     * with a fresh timeout. When both queues are empty, the load fails with no more items.
     */
    private void loadNextInstance(final String unitId) {
        InterstitialInfo.InstanceMeta meta = null;

        if (!waterfallQueue.isEmpty()) {
            meta = waterfallQueue.peek();
        } else {
            if (!biddingQueue.isEmpty()) {
                // A bidding instance reached this way gets the current priceFloor field as its
                // floor and is flagged as bidding.
                meta = biddingQueue.peek();
                if (meta != null) {
                    try {
                        meta.getServerParameters().put("priceFloor", Double.toString(priceFloor));
                    } catch (Exception e) {
                    }
                    meta.setIsBidding(true);
                }
            }
        }

        if (meta != null) {
            meta.setIsVolumeOff(AdManager.getInstance().getVolumeOff());
            InterstitialInfo.NetworkMeta networkMeta = networks.get(meta.getNetwork());
            // Without network settings the timeout defaults to 10000 ms.
            long timeOut = networkMeta != null ? networkMeta.getNetworkTimeout() : 10000L;

            final InterstitialInfo.InstanceMeta instanceMeta = meta;
            handler.removeCallbacks(timeoutTask);
            // The task only acts while a load is running. It cancels the adapter's load and passes
            // a timeout result to onAdFailedToLoad, which marks the instance timed out and moves
            // on.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        InterstitialInfo.NetworkMeta networkMeta = networks.get(instanceMeta.getNetwork());
                        MediationInterstitialAdAdapter adapter = adapters.get(instanceMeta.getNetwork());
                        if (adapter != null) {
                            adapter.loadInterstitialCancel(instanceMeta);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
                        bundle.putLong("networkTime", instanceMeta.getElapsedTime());

                        if (adapter != null) {
                            bundle.putLong("networkTimeout", networkMeta.getNetworkTimeout());
                        }

                        bundle.putString("desc", AdiscopeDescription.NETWORK_TIME_OUT);
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_TIME_OUT);
                        onAdFailedToLoad(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }
            };
            handler.postDelayed(timeoutTask, timeOut);

            // When the bidding head is named "max", its adapter is initialized early, alongside
            // the current instance, but at most once per mediator.
            InterstitialInfo.InstanceMeta nextMeta = biddingQueue.peek();
            if (maxPending && nextMeta != null) {
                if (nextMeta.getName().equals("max")) {
                    maxPending = false;
                    loadMaxAdapter(unitId, nextMeta);
                }
            }
            initializeInstance(unitId, meta);
        } else {
            reportLoadFailure(unitId, AdiscopeError.MEDIATION_ERROR, AdiscopeDescription.NO_MORE_ITEM);
        }
    }

    /**
     * Builds the adapter's init parameters, gets or loads the network's adapter, initializes it
     * and loads the instance. When either is missing, the head of the instance's queue is dropped
     * and the next one is tried.
     */
    private void initializeInstance(final String unitId, final InterstitialInfo.InstanceMeta instanceMeta) {
        String networkName = instanceMeta.getNetwork();
        instanceMeta.setUnitId(unitId);

        InterstitialInfo.NetworkMeta networkMeta = networks.get(networkName);
        if (networkMeta != null) {
            Bundle bundle = new Bundle();
            String childDirected = AdManager.getInstance().getChildYn();
            // Server parameters are written after this, so one with the same key replaces the
            // child-directed value. appId is written last and wins over any server parameter of
            // that name.
            bundle.putString(childDirectedKey, childDirected);

            for (Map.Entry<String, String> entry : instanceMeta.getServerParameters().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            bundle.putString("appId", networkMeta.getAppId());

            MediationInterstitialAdAdapter adapter = null;

            // AdapterLoader runs only the first time a network is seen. A load error is logged and
            // leaves adapter null, which takes the not-found branch below.
            if (!adapters.containsKey(networkName)) {
                try {
                    adapter = (MediationInterstitialAdAdapter) AdapterLoader.loadAdapter(
                            InterstitialMediator.class.getClassLoader(), networkName);

                } catch (ClassNotFoundException e) {
                    DebugLog.logInfoCaller("Adiscope adapter not found : " + networkName + ", exception : " + e);
                } catch (Throwable e) {
                    DebugLog.logInfoCaller("Adiscope adapter load failed : " + networkName + ", Throwable : " + e);
                }
            } else {
                adapter = adapters.get(networkName);
            }

            if (adapter != null) {
                // initializeInterstitial runs for every instance, including with a cached adapter,
                // before the load starts.
                adapter.initializeInterstitial(activity, this, bundle);
                adapters.put(adapter.getName(), adapter);
                loadInstance(instanceMeta);
            } else {
                Bundle reportProperty = new Bundle();
                Bundle eventBundle = createEventBundle(reportProperty, instanceMeta);
                eventBundle.putString("desc", AdiscopeDescription.NETWORK_NOT_FOUND);
                eventBundle.putInt("result", AdiscopeNetworkResult.RESULT_NOT_FOUND_ADAPTER);
                ReportQueueManager.getInstance().addReport("interstitialNetworkLoad", eventBundle);

                // The missing adapter is reported as a load result, then the chain skips the
                // instance.
                if (instanceMeta.isBidding()) {
                    biddingQueue.poll();
                } else {
                    waterfallQueue.poll();
                }
                loadNextInstance(unitId);
            }
        } else {
            // Missing network settings skip the instance without any report.
            if (instanceMeta.isBidding()) {
                biddingQueue.poll();
            } else {
                waterfallQueue.poll();
            }
            loadNextInstance(unitId);
        }
    }

    @Override
    public void onInitializationSucceeded(Bundle bundle) {
        if (bundle != null) {
            ReportQueueManager.getInstance().addReport("interstitialNetworkInitialized", bundle);
        }
    }

    private void notifyOpened(final String unitId) {
        // Posted to the handler, and skipped entirely when no listener is set.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.interstitial.onInterstitialAdOpened");
                    listener.onInterstitialAdOpened(unitId);
                }
            });
        }
    }

    private void notifyClosed(final String unitId) {
        // showing is cleared synchronously, before the listener hears of the close, so a load()
        // from the callback is accepted.
        showing = false;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfoCaller("output.interstitial.onInterstitialAdClosed");
                    listener.onInterstitialAdClosed(unitId);
                }
            });
        }
    }

    @Override
    public void onAdLoaded(Bundle bundle) {
        if (bundle != null) {
            ReportQueueManager.getInstance().addReport("interstitialNetworkLoad", bundle);
        }
    }

    /**
     * Initializes the "max" adapter ahead of its bidding turn without loading an ad. It needs
     * network settings whose name matches the instance and that have server parameters.
     */
    private void loadMaxAdapter(final String unitId, final InterstitialInfo.InstanceMeta instanceMeta) {
        InterstitialInfo.NetworkMeta networkMeta = networks.get("max");
        if (networkMeta != null && instanceMeta != null) {
            if (!networkMeta.getName().equals(instanceMeta.getName())) {
                return;
            }

            if (networkMeta.getServerParameters() != null) {
                instanceMeta.setUnitId(unitId);
                Bundle bundle = new Bundle();
                String childDirected = AdManager.getInstance().getChildYn();
                bundle.putString(childDirectedKey, childDirected);

                // Network parameters go in first and instance parameters second, so the instance
                // value wins on a shared key, and appId is set last.
                for (Map.Entry<String, String> entry : networkMeta.getServerParameters().entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }

                for (Map.Entry<String, String> entry : instanceMeta.getServerParameters().entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                bundle.putString("appId", networkMeta.getAppId());

                try {
                    // A fresh adapter is loaded here and replaces any cached one under its name.
                    MediationInterstitialAdAdapter adapter = (MediationInterstitialAdAdapter) AdapterLoader.loadAdapter(
                            InterstitialMediator.class.getClassLoader(), "max");
                    adapter.initializeInterstitial(activity, this, bundle);
                    adapters.put(adapter.getName(), adapter);
                } catch (ClassNotFoundException e) {
                    DebugLog.logInfoCaller("Adiscope adapter not found : " + networkMeta.getName() + ", exception : " + e);
                } catch (Throwable e) {
                    DebugLog.logInfoCaller("Adiscope adapter load failed : " + networkMeta.getName() + ", Throwable : " + e);
                }
            }
        }
    }

    /**
     * Loads one instance on its adapter. It records the instance's ecpm as the next bidding floor
     * and gives waterfall instances a 1-based load order.
     */
    private void loadInstance(final InterstitialInfo.InstanceMeta meta) {
        String networkName = meta.getNetwork();
        MediationInterstitialAdAdapter adapter = adapters.get(networkName);
        if (adapter != null) {
            priceFloor = meta.getEcpm();
            // The current head is still queued, so it counts here. Example: total 5, with 3
            // waterfall and 2 bidding queued, gives 5 - 5 + 1 = 1; after two waterfall failures, 5
            // - 3 + 1 = 3.
            int loadOrder = totalInstanceCount - (waterfallQueue.size() + biddingQueue.size()) + 1;
            if (!meta.isBidding()) {
                meta.setLoadOrder(loadOrder);
            }

            String childDirected = AdManager.getInstance().getChildYn();
            meta.getServerParameters().put(childDirectedKey, childDirected);
            meta.setElapsedTime(System.currentTimeMillis());
            // The adapter load runs later on the handler thread; the timeout was already armed by
            // loadNextInstance.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadInterstitial(meta);
                }
            });
        } else {
            // Uses the unitId field, since this method takes no unit id.
            reportLoadFailure(unitId, AdiscopeError.INTERNAL_ERROR, "No adapters available");
        }
    }

    /**
     * Shows the candidate at showIndex and advances the index. With no candidate left, or no
     * adapter for it, the show ends with a no-fill failure.
     */
    private void showNextInstance() {
        if (loadedInstances.size() > 0 && loadedInstances.size() > showIndex) {
            InterstitialInfo.InstanceMeta instanceMeta = selectInstanceToShow();
            showIndex++;
            if (instanceMeta != null) {
                String networkName = instanceMeta.getNetwork();
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : instanceMeta.getServerParameters().entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }

                MediationInterstitialAdAdapter adapter = adapters.get(networkName);
                if (adapter != null) {
                    // The adapter's later callbacks (opened, closed, failed to show) continue the
                    // show flow.
                    adapter.showInterstitial(unitId, instanceMeta);
                    return;
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("desc", "no fill");
        notifyShowFailed(unitId, AdiscopeError.NO_FILL, bundle);
    }

    /**
     * Ends the load without an ad. State is reset at once, while the listener call and the no-fill
     * report are posted together and both skipped when no listener is set.
     */
    private void notifyNoFill(final String unitId, final AdiscopeError error, final String desc) {
        loading = false;
        waterfallQueue.clear();
        biddingQueue.clear();
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logErrorCaller("output.interstitial.onInterstitialAdFailedToLoadNoFill : " + error +
                            ", desc : " + desc);
                    listener.onInterstitialAdFailedToLoad(error);
                    Bundle bundle = new Bundle();
                    bundle.putLong("loadTime", System.currentTimeMillis() - loadStartTime);
                    bundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
                    bundle.putString("unitId", unitId != null ? unitId.toUpperCase() : "");
                    bundle.putInt("errorCode", error.getCode());
                    bundle.putString("desc", desc);
                    ReportQueueManager.getInstance().addReport("interstitialNoFill", bundle);
                }
            });
        }
    }

    /**
     * Adds the common report fields to the given bundle, or to a new one when it is null, and
     * returns that same object.
     */
    private Bundle createEventBundle(Bundle bundle, InterstitialInfo.InstanceMeta meta) {
        String networkVersion = "";
        String placementId = "";

        MediationInterstitialAdAdapter adapter = adapters.get(meta.getNetwork());
        // Version and placement id are reported only when the adapter is known and has a version
        // name, otherwise both stay empty strings.
        if (adapter != null) {
            if (adapter.getVersionName() != null) {
                networkVersion = adapter.getVersionName();
                placementId = meta.getPlacementId();
            }
        }

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
        bundle.putString("network", meta.getNetwork());
        bundle.putString("adiscopeTraceId", meta.getAdiscopeTraceId());
        bundle.putString("networkVersion", networkVersion);
        bundle.putString("placement_id", placementId);
        bundle.putDouble("ecpm", meta.getEcpm());
        // The unit id comes from the field set by the last load(), not from the instance.
        bundle.putString("unitId", unitId);
        bundle.putBoolean("isTimeOut", meta.isTimeout());
        bundle.putBoolean("isBidding", meta.isBidding());
        bundle.putString("userId", AdManager.getInstance().getUserSessionKey());

        return bundle;
    }

    /**
     * Copies the bidding floor, parsed from the instance's "priceFloor" server parameter, and
     * every bidding-info entry. "bid_network_revenue" is cast and kept as a double, and all other
     * values become strings.
     */
    private void addBiddingInfo(Bundle bundle, InterstitialInfo.InstanceMeta instanceMeta) {
        bundle.putDouble("priceFloor", Double.parseDouble(instanceMeta.getServerParameters().get(priceFloorKey)));
        for (Map.Entry<String, Object> entry : instanceMeta.getBiddingInfo().entrySet()) {
            if (entry.getKey().equals("bid_network_revenue")) {
                bundle.putDouble(entry.getKey(), (Double) entry.getValue());
            } else {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Ends a failed load: resets the loading flag and queues at once, then posts the notification.
     */
    private void notifyLoadFailed(final String unitId, final AdiscopeError error, final String desc, final String traceId) {
        loading = false;
        waterfallQueue.clear();
        biddingQueue.clear();
        postLoadFailed(unitId, error, desc, traceId);
    }

    /**
     * Changes no load state. The listener call and the "interstitialLoadFail" report run together
     * on the handler thread, and both are skipped when no listener is set.
     */
    private void postLoadFailed(final String unitId, final AdiscopeError error, final String desc, final String traceId) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logErrorCaller("output.interstitial.onInterstitialAdFailedToLoad : " + error + ", desc : " + desc);
                    listener.onInterstitialAdFailedToLoad(error);
                    Bundle bundle = new Bundle();
                    bundle.putLong("loadTime", System.currentTimeMillis() - loadStartTime);
                    bundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
                    // The unit id is upper-cased for the report, and null becomes an empty string.
                    bundle.putString("unitId", unitId != null ? unitId.toUpperCase() : "");
                    bundle.putInt("errorCode", error.getCode());
                    bundle.putString("desc", desc);
                    if (!TextUtils.isEmpty(traceId)) {
                        bundle.putString("adiscopeTraceId", traceId);
                    }
                    ReportQueueManager.getInstance().addReport("interstitialLoadFail", bundle);
                }
            });
        }
    }

    /**
     * Load failure with no trace id attached.
     */
    private void reportLoadFailure(String unitId, AdiscopeError error, String desc) {
        notifyLoadFailed(unitId, error, desc, null);
    }

    /**
     * Ends a show attempt: showing is cleared at once. A null unit id becomes "" for the listener
     * and the report, and the given bundle receives the trace, unit and error fields on the
     * handler thread.
     */
    private void notifyShowFailed(final String unitId, final AdiscopeError error, final Bundle bundle) {
        showing = false;
        String desc = unitId;
        if (desc == null) {
            desc = "";
        }

        if (listener != null) {
            final String unitIdValue = desc;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logErrorCaller("output.interstitial.onInterstitialAdFailedToShow. unitId: " +
                            unitIdValue + ", error: " + error);
                    listener.onInterstitialAdFailedToShow(unitIdValue, error);
                    bundle.putString("xb3TraceId", interstitialInfo != null ? interstitialInfo.getXb3TraceId() : "");
                    bundle.putString("unitId", unitIdValue.toUpperCase());
                    bundle.putInt("errorCode", error.getCode());
                    ReportQueueManager.getInstance().addReport("interstitialShowFail", bundle);
                }
            });
        }
    }

    /**
     * Sends a view-stats request after an ad closes. Both the response and any failure are
     * ignored.
     */
    private void postStatsView(String unitId, String networkName, String traceId) {
        String fullUserId = AdManager.getInstance().getEncodedFullUserId(unitId);
        Executor<Void> executor = NetworkClient.getApiService().postInterstitialStatsView(unitId, networkName, fullUserId, traceId);
        NetworkClient.getInstance().enqueue(executor, new Callback<Void>() {
            @Override
            public void onResponse(Executor<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Executor<Void> call, Throwable t) {
            }
        });
    }
}
