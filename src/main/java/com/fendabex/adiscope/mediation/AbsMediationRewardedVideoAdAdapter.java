/*
 * Base class for a rewarded-video mediation adapter that drives one network SDK through init, load
 * and show, and reports the results to an IMediationRewardedVideoAdListener. initialize must run
 * first: it stores the activity, listener and timeout and gets the forwarder from the subclass.
 * loadAd starts a timeout waiter, then either starts SDK init, whose listener continues into
 * loadAdCallback, or goes straight to loadAdCallback, which sets a load listener on the forwarder
 * and calls the subclass's loadPlacement. Loaded ads wait in mRewardVideoMap by placement id until
 * showVideo passes them to showPlacement, and closing a shown ad queues a reload. The two queues,
 * the preloading and auto-init flags and the shared bidding info tie these callbacks together.
 */
package com.fendabex.adiscope.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbsMediationRewardedVideoAdAdapter<T extends AbsMediationEventForwarder, RV> implements IMediationRewardedVideoAdAdapter {

    /**
     * Keys for the Bundle error maps and server parameters used below; PARAM_KEY_NETWORK_TIMEOUT
     * is both read from the init parameters and written into timeout error maps.
     */
    public static final String PARAM_KEY_BID_NETWORK_ERROR_CODE = "bid_network_error_code";
    public static final String PARAM_KEY_BID_NETWORK_ERROR_MESSAGE = "bid_network_error_message";
    public static final String PARAM_KEY_DESC = "desc";
    public static final String PARAM_KEY_NETWORK = "network";
    public static final String PARAM_KEY_NETWORK_ERROR_CODE = "network_error_code";
    public static final String PARAM_KEY_NETWORK_TIMEOUT = "networkTimeout";
    public static final String PARAM_KEY_NETWORK_VERSION = "networkVersion";
    public static final String PARAM_KEY_PLACEMENT_ID = "placement_id";
    public static final String PARAM_KEY_RESULT = "result";
    public static final String PARAM_KEY_TRACE_ID = "adiscopeTraceId";
    public static final String PARAM_KEY_NETWORK_DESC = "network_desc";

    /**
     * Set only by initialize; nothing in this class clears it.
     */
    protected boolean adapterInitialized;
    protected Activity mActivity;
    protected String mAdiscopeTraceId;
    protected T mForwarder;
    protected Bundle mInitServerParameters;

    /**
     * Created on the first load by startLoadEventWaiter and reused for later loads, so only one
     * timeout is tracked at a time.
     */
    private AbsMediationRewardedVideoAdAdapter<T, RV>.LoadEventWaiter mLoadEventWaiter;
    protected IMediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    /**
     * Delay in milliseconds given to Handler.postDelayed by the waiter. It is read with
     * Bundle.getInt, so a missing key gives 0 and the timeout check runs on the next main-loop
     * turn.
     */
    private int mNetworkTimeout;

    /**
     * Loaded ad objects keyed by placement id; filled by the load listener and removed on show,
     * open, show failure and load failure.
     */
    protected HashMap<String, RV> mRewardVideoMap = new HashMap<>();

    /**
     * Placement ids waiting for a reload, whose head is the placement now loading through
     * reloadAd. A load success or failure polls it, and loadAdCallback starts loadPlacement only
     * while it is empty.
     */
    protected ConcurrentLinkedQueue<String> mLoadQueue = new ConcurrentLinkedQueue<>();
    /**
     * NetworkMeta for each id put on mLoadQueue, so the next queued placement can be loaded after
     * a success; entries are only added, never removed, in this class.
     */
    private final HashMap<String, UnitInfo.NetworkMeta> mQueuedNetworkMetas = new HashMap<>();
    /**
     * Metas whose load listener was created, oldest first; when it is not empty, failure and
     * success callbacks report against its head rather than the meta they captured.
     */
    private ConcurrentLinkedQueue<UnitInfo.NetworkMeta> networkLoadQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a preload runs; a load listener clears it on its first success or failure.
     */
    private boolean preloading = false;
    /**
     * True from networkSdkInitialize until an init listener reports a result. While this and
     * preloading are both set, loadAd only sets its init listener and waits.
     */
    private boolean isAutoInitializing = false;

    /**
     * Copy of the latest bid info from onSuccessBidLoad, cleared when a load fails or a new bid
     * arrives; used to fill a meta that turns out to be loaded already but has no bidding info of
     * its own.
     */
    private final HashMap<String, Object> biddingInfo = new HashMap<>();

    /**
     * Removes null-valued entries in place and returns the same map. Keys are collected first
     * because removing while iterating the entry set would throw ConcurrentModificationException.
     * Example: {a=1, b=null} becomes {a=1}.
     */
    private HashMap<String, String> removeNullValueMap(HashMap<String, String> map) {

        Set<String> keysToRemove = new HashSet<>();

        for (Map.Entry<String, String> val : map.entrySet())
        {
            if (val.getValue() == null)
                keysToRemove.add(val.getKey());
        }

        for (String key : keysToRemove)
            map.remove(key);

        return map;
    }
    /**
     * Init listener for an init started by networkSdkInitialize outside a preload: it reports
     * through the onInitNetwork callbacks and, unlike setInitListener, starts no load afterwards.
     */
    private void setAutoInitListener(MediaInfo.NetworkMeta mediaNetworkMeta) {
        this.mForwarder.setInitAdapterListener(new MediationEventForwardInterface.onInitListener(){
            @Override
            public void onResultInit(boolean success) {
                // The one-argument form forwards with no init status, so all the logic sits in the
                // two-argument form.
                onResultInit(success, null);
            }

            @Override
            public void onResultInit(boolean success, HashMap<String, String> initStatus) {
                // Cleared on either result so that a later loadAd no longer waits for the
                // automatic init.
                isAutoInitializing =false;

                if (success) {
                    if(initStatus != null) {
                        mediaNetworkMeta.setBiddingInitStatus(removeNullValueMap(initStatus));
                    }
                    mMediationRewardedVideoAdListener.onInitNetworkInitialized(mediaNetworkMeta);
                } else {
                    Bundle errorMap = new Bundle();
                    errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_DESC, AdiscopeDescription.NETWORK_INITIALIZATION_FAILED);
                    mMediationRewardedVideoAdListener.onInitNetworkInitializedFail(AdiscopeError.SERVER_SETTING_ERROR, errorMap, mediaNetworkMeta);
                }
            }
        });
    }

    /**
     * Adds the adapter version and name and the meta's trace id and placement id to the caller's
     * map before reporting, so errorMap must be non-null and is changed.
     */
    private void showFail(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle errorMap) {

        errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_NETWORK_VERSION, getVersionName());
        errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_NETWORK, getName());
        errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_TRACE_ID, networkMeta.getAdiscopeTraceId());
        errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_PLACEMENT_ID, networkMeta.getServerParameters().get(getPlacementIdKey()));
        mMediationRewardedVideoAdListener.onAdFailedToShow(unitId, networkMeta, error, errorMap);

    }

    /**
     * Builds the callback the forwarder calls with one load's result; each call puts networkMeta
     * on networkLoadQueue so results are matched to metas in order.
     */
    protected MediationEventForwardInterface.onLoadListener createLoadListener(UnitInfo.NetworkMeta networkMeta) {
        // For the adapter named "max" a pending meta is dropped first, so that queue never holds
        // more than one entry for it.
        if(!networkLoadQueue.isEmpty()&&getName().equals("max")) {
            networkLoadQueue.poll();
        }
        networkLoadQueue.add(networkMeta);
        // Read once here; the listener stores the loaded ad under this id.
        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        return new MediationEventForwardInterface.onLoadListener<RV>(){

            public void onFailedLoad(AdiscopeError error, Bundle errorMap) {
                // Bid info from an earlier load must not outlive a failure.
                biddingInfo.clear();
                if (preloading)
                    setPreloading(false);
                loadFail(networkMeta, error, errorMap, true);
            }

            // The new bid info replaces the shared copy and is also attached to this meta.
            public void onSuccessBidLoad(RV ad, HashMap<String, Object> bidInfo) {
                biddingInfo.clear();
                biddingInfo.putAll(bidInfo);

                networkMeta.setBiddingInfo(bidInfo);

                if (ad != null)
                {

                    onSuccessLoad(ad);
                }
                else
                {
                    // With no ad object, the placement id itself is stored as the RV value so the
                    // map still gets an entry under that id; the cast is unchecked.
                    onSuccessLoad((RV) placementId);
                }
            }

            public void onSuccessLoad() {
                if (preloading)
                    setPreloading(false);

                // The oldest pending meta is the one reported, not necessarily the captured
                // networkMeta: with the queue holding [A, B], a callback created for B reports A.
                UnitInfo.NetworkMeta nextNetwork = networkLoadQueue.peek();
                UnitInfo.NetworkMeta currNetwork = nextNetwork == null ? networkMeta : nextNetwork;
                // The subclass's isLoaded decides; if it says no, this success becomes a
                // MEDIATION_ERROR failure below.
                if (isLoaded(currNetwork)) {
                    destroyLoadEventWaiter();
                    mMediationRewardedVideoAdListener.onAdLoaded(currNetwork);
                    // Polled only when the head is still the reported meta, compared by reference.
                    if(networkLoadQueue.peek()!= null && networkLoadQueue.peek() == currNetwork) {
                        networkLoadQueue.poll();
                    }
                    // The finished reload leaves the queue; if another id is waiting and reloadAd
                    // recorded its meta, that load starts now, so queued reloads run one after
                    // another.
                    mLoadQueue.poll();
                    String nextPlacementId =  mLoadQueue.peek();
                    UnitInfo.NetworkMeta nextMeta = nextPlacementId == null ? null : mQueuedNetworkMetas.get(nextPlacementId);
                    if (nextMeta != null) {
                        loadPlacement(nextMeta);
                    }
                } else {
                    Bundle errorMap = new Bundle();
                    errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_DESC, AdiscopeDescription.LOAD_FAILED);
                    errorMap.putInt(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                    onFailedLoad(AdiscopeError.MEDIATION_ERROR, errorMap);
                }
            }

            // The ad is stored before the no-argument form runs its isLoaded check.
            public void onSuccessLoad(RV ad) {
                mRewardVideoMap.put(placementId, ad);
                onSuccessLoad();
            }
        };
    }

    /**
     * Listener for one show; it turns the network's show events into listener callbacks tagged
     * with unitId and networkMeta.
     */
    protected MediationEventForwardInterface.onShowListener createShowListener(String unitId, UnitInfo.NetworkMeta networkMeta) {
        return new MediationEventForwardInterface.onShowListener() {
            public void onAdClick() {
                mMediationRewardedVideoAdListener.onClicked(unitId, networkMeta);
            }

            public void onAdClosed() {
                mMediationRewardedVideoAdListener.onAdClosed(unitId, networkMeta);
                // A closed ad starts a reload of the same placement so the next show can find an
                // ad.
                reloadAd(networkMeta);
            }

            public void onAdOpened() {
                // Once the ad opens the cached object is dropped so it cannot be shown twice.
                mRewardVideoMap.remove(networkMeta.getServerParameters().get(getPlacementIdKey()));
                mMediationRewardedVideoAdListener.onAdOpened(unitId, networkMeta);
            }

            public void onAdShowFailed(AdiscopeError error, Bundle errorMap) {
                mRewardVideoMap.remove(networkMeta.getServerParameters().get(getPlacementIdKey()));
                showFail(unitId, networkMeta, error, errorMap);
            }

            public void onRewarded(RewardItem rewardItem) {
                mMediationRewardedVideoAdListener.onRewarded(unitId, networkMeta, rewardItem);
            }
        };
    }

    /**
     * Cancels the pending timeout; does nothing when no waiter was created yet.
     */
    protected void destroyLoadEventWaiter() {
        if (mLoadEventWaiter != null)
            mLoadEventWaiter.destroy();
    }

    protected abstract T getMediationEventForwarder();

    /**
     * Must run before any load or show, since those use mForwarder, the listener and mActivity,
     * whose main looper the waiter's Handler uses. userId is not used here.
     */
    public void initialize(Activity activity, final String userId, IMediationRewardedVideoAdListener listener, Bundle serverParameters) {
        this.mActivity = activity;
        this.mMediationRewardedVideoAdListener = listener;
        this.mInitServerParameters = serverParameters;

        this.mForwarder = getMediationEventForwarder();

        mNetworkTimeout = serverParameters.getInt(PARAM_KEY_NETWORK_TIMEOUT);
        this.adapterInitialized = true;
    }

    public void loadAdCancel(UnitInfo.NetworkMeta networkMeta) {}

    public boolean isAdapterInitialized() { return this.adapterInitialized; }

    public boolean isPreloading() { return this.preloading; }

    protected abstract void loadPlacement(UnitInfo.NetworkMeta networkMeta);

    /**
     * The waiter starts first so the timeout covers SDK init as well as the load.
     */
    public void loadAd(UnitInfo.NetworkMeta networkMeta) {
        startLoadEventWaiter(networkMeta);

        // SDK not ready: the init listener, which continues into loadAdCallback, is set first;
        // init is then started unless an automatic init is already running during a preload, in
        // which case loadAd only waits for its result.
        if (!isSDKInitialized()) {
            setInitListener(networkMeta);
            if(isAutoInitializing && preloading)
                return;

            sdkInitialize(networkMeta);
        }
        else {
            // SDK ready but an automatic init is still flagged during a preload: wait for the init
            // listener instead of loading now.
            if(isAutoInitializing && preloading) {
                setInitListener(networkMeta);
                return;
            }

            loadAdCallback(networkMeta);
        }
    }

    /**
     * Steps in order: reject an empty placement id, answer at once when already loaded, otherwise
     * set a load listener and start loading.
     */
    protected void loadAdCallback(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        if (TextUtils.isEmpty(placementId)) {
            // The error bundle records the adapter name, the placement key and how many server
            // parameters the meta had, e.g. 0 when it has none.
            Bundle bundle = new Bundle();
            bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            bundle.putString("PLACEMENT_EMPTY_PLACEMENT_ID", getPlacementIdKey());
            bundle.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", networkMeta.getServerParameters().entrySet().size());
            bundle.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
            loadFail(networkMeta, AdiscopeError.SERVER_SETTING_ERROR, bundle, false);
            return;
        }
        if (isLoaded(networkMeta)) {
            destroyLoadEventWaiter();
            // Reuses the bid info of the load that filled this placement when the meta has none.
            if (!biddingInfo.isEmpty() && networkMeta.getBiddingInfo() == null) {
                networkMeta.setBiddingInfo(new HashMap<>(biddingInfo));
            }
            this.mMediationRewardedVideoAdListener.onAdLoaded(networkMeta);
            return;
        }
        this.mForwarder.setLoadAdapterListener(createLoadListener(networkMeta));
        // While a reload is queued the listener is still set but loadPlacement is not called
        // again; the running load's result arrives through the new listener.
        if (this.mLoadQueue.isEmpty())
            loadPlacement(networkMeta);
    }

    /**
     * Shared failure path: stops the timeout, reports against the oldest pending meta if there is
     * one, then drops the head reload and the cached ad. autoReload is not read here.
     */
    protected void loadFail(UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle errorMap, Boolean autoReload) {
        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        destroyLoadEventWaiter();
        if(networkLoadQueue.peek()!= null) {
            this.mMediationRewardedVideoAdListener.onAdFailedToLoad(networkLoadQueue.peek(), error, errorMap);
            networkLoadQueue.poll();
        } else {
            this.mMediationRewardedVideoAdListener.onAdFailedToLoad(networkMeta, error, errorMap);
        }

        mLoadQueue.poll();
        // The id comes from the argument meta, which may differ from the reported meta when the
        // queue head is another one.
        mRewardVideoMap.remove(placementId);
    }

    /**
     * Starts a network SDK init outside any load; does nothing when the SDK is already
     * initialized.
     */
    public void networkSdkInitialize(MediaInfo.NetworkMeta networkMeta)
    {
        if (!isSDKInitialized()) {
            if (this.preloading && mForwarder.getNetworkInitListener() != null) {
                // An init listener is already set while preloading: only re-run the SDK init.
                sdkInitialize(networkMeta);
            } else {
                isAutoInitializing = true;
                if(!preloading) {
                    // Not preloading: report the automatic init result through its own listener.
                    setAutoInitListener(networkMeta);
                }
                sdkInitialize(networkMeta);
            }
        }
    }

    /**
     * Queues a new load for a placement after its ad closed; offerwall reward video units are not
     * reloaded.
     */
    protected void reloadAd(UnitInfo.NetworkMeta networkMeta) {
        //Skip if offerwall reward video.
        if(networkMeta.isOfferwallRVUnit()) return;

        try {
            String nextPlacementId = networkMeta.getServerParameters().get(getPlacementIdKey());

            // Start loading only when no load is queued.
            if (mLoadQueue.isEmpty()) {
                // Called before the id is added, so the emptiness check sees the queue as it was
                // before this reload.
                loadPlacement(networkMeta);
            }

            // Each placement is recorded once, so repeated closes queue no duplicates; any
            // exception in this block is swallowed.
            if (!mLoadQueue.contains(nextPlacementId)) {
                mLoadQueue.add(nextPlacementId);
                mQueuedNetworkMetas.put(nextPlacementId, networkMeta);
            }
        } catch (Exception e) {
        }
    }

    public void setAdiscopeTraceId(String adiscopeTraceId) { this.mAdiscopeTraceId = adiscopeTraceId; }

    /**
     * Init listener used by loadAd: on success it stores the cleaned bidding init status, reports
     * success and continues the same load through loadAdCallback; on failure it reports and fails
     * the load.
     */
    public void setInitListener(UnitInfo.NetworkMeta networkMeta) {
        this.mForwarder.setInitAdapterListener(new MediationEventForwardInterface.onInitListener(){
            @Override
            public void onResultInit(boolean success) {
                onResultInit(success, null);
            }

            @Override
            public void onResultInit(boolean success, HashMap<String, String> initStatus) {
                if (isAutoInitializing) {
                    isAutoInitializing = false;
                }
                if (success) {
                    if(initStatus != null) {
                        networkMeta.setBiddingInitStatus(removeNullValueMap(initStatus));
                    }
                    mMediationRewardedVideoAdListener.onInitializationSucceeded(AbsMediationRewardedVideoAdAdapter.this, networkMeta);
                    loadAdCallback(networkMeta);
                } else {
                    Bundle errorMap = new Bundle();
                    errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_DESC, AdiscopeDescription.NETWORK_INITIALIZATION_FAILED);
                    // errorMap goes to loadFail, not to onInitializationFailed.
                    mMediationRewardedVideoAdListener.onInitializationFailed(AbsMediationRewardedVideoAdAdapter.this, AdiscopeError.SERVER_SETTING_ERROR, networkMeta);
                    loadFail(networkMeta, AdiscopeError.SERVER_SETTING_ERROR, errorMap, false);
                }
            }
        });
    }

    /**
     * Set from outside; the load listener clears it on its first result.
     */
    public void setPreloading(boolean preloading) { this.preloading = preloading; }

    protected abstract void showPlacement(RV ad, String unitId, UnitInfo.NetworkMeta networkMeta);

    /**
     * The show listener and unit id are set on the forwarder before showing, so the network's
     * events reach this unitId and meta.
     */
    public void showVideo(String unitId, UnitInfo.NetworkMeta networkMeta) {
        this.mForwarder.setShowAdapterListener(createShowListener(unitId, networkMeta));
        this.mForwarder.setUnitId(unitId);

        String placementId = networkMeta.getServerParameters().get(getPlacementIdKey());
        // Fetched before the isLoaded check because the cached entry is removed before
        // showPlacement runs; rv is null when nothing was stored.
        RV rv = this.mRewardVideoMap.get(placementId);
        if (isLoaded(networkMeta)) {
            this.mRewardVideoMap.remove(placementId);
            showPlacement(rv, unitId, networkMeta);
        } else {
            Bundle errorMap = new Bundle();
            errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_DESC, AdiscopeDescription.NOT_LOADED_ITEM);
            this.showFail(unitId, networkMeta,AdiscopeError.MEDIATION_ERROR, errorMap);
        }
    }

    /**
     * Arms the timeout for networkMeta; a waiter that is already waiting keeps its earlier timer
     * and only takes the new meta.
     */
    protected void startLoadEventWaiter(UnitInfo.NetworkMeta networkMeta) {
        if (mLoadEventWaiter == null)
            mLoadEventWaiter = new LoadEventWaiter(this);
        mLoadEventWaiter.setNetworkMeta(networkMeta);
        mLoadEventWaiter.startLoadWaiter();
    }

    /**
     * Main-thread timeout for one load: after mNetworkTimeout milliseconds it fails the load, when
     * the SDK is still not initialized or nothing loaded, or else reports a load that finished
     * without a callback handling it.
     */
    private class LoadEventWaiter {

        private final AbsMediationRewardedVideoAdAdapter mAdapter;
        private final Handler mHandler;
        private boolean isWaiting = false;
        private UnitInfo.NetworkMeta mNetworkMeta;

        public LoadEventWaiter(AbsMediationRewardedVideoAdAdapter adapter) {
            // mActivity must already be set by initialize, or this constructor throws.
            this.mHandler = new Handler(mActivity.getMainLooper());
            this.mAdapter = adapter;
        }

        /**
         * Removes every pending callback on this handler so the next startLoadWaiter posts a fresh
         * timer.
         */
        public void destroy() {
            this.mHandler.removeCallbacksAndMessages(null);
            this.isWaiting = false;
        }

        public void setNetworkMeta(UnitInfo.NetworkMeta networkMeta) {
            this.mNetworkMeta = networkMeta;
        }

        public void startLoadWaiter() {
            if (!this.isWaiting) {
                this.mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // Init did not finish within the timeout: report both an init failure and
                        // a timed-out load.
                        if(!isSDKInitialized()) {
                            destroy();
                            mMediationRewardedVideoAdListener.onInitializationFailed(mAdapter, AdiscopeError.SERVER_SETTING_ERROR, mNetworkMeta);
                            Bundle errorMap = new Bundle();
                            errorMap.putInt(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_NETWORK_TIMEOUT, mNetworkTimeout);
                            errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_DESC, AdiscopeDescription.NETWORK_TIME_OUT);
                            errorMap.putInt(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_TIME_OUT);
                            loadFail(mNetworkMeta, AdiscopeError.MEDIATION_ERROR, errorMap, false);
                        } else {
                            // The ad is loaded but no load callback handled it: report success
                            // now, attaching the saved bid info when the meta has none.
                            if (isLoaded(mNetworkMeta)) {
                                destroyLoadEventWaiter();
                                networkLoadQueue.poll();
                                if(!biddingInfo.isEmpty() && mNetworkMeta.getBiddingInfo()==null) {
                                    mNetworkMeta.setBiddingInfo(new HashMap<>(biddingInfo));
                                }
                                mMediationRewardedVideoAdListener.onAdLoaded(mNetworkMeta);
                                mLoadQueue.poll();
                            } else {
                                destroy();
                                Bundle errorMap = new Bundle();
                                errorMap.putInt(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_NETWORK_TIMEOUT, mNetworkTimeout);
                                errorMap.putString(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_DESC, AdiscopeDescription.NETWORK_TIME_OUT);
                                errorMap.putInt(AbsMediationRewardedVideoAdAdapter.PARAM_KEY_RESULT, AdiscopeNetworkResult.RESULT_TIME_OUT);
                                loadFail(mNetworkMeta, AdiscopeError.MEDIATION_ERROR, errorMap, false);
                            }
                        }
                    }
                }, mNetworkTimeout);
            }
            // Set even when already waiting; destroy is the only place that clears it.
            this.isWaiting = true;
        }
    }
}
