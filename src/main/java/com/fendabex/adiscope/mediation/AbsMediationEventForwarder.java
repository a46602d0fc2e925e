/*
 * Holds the state every forwarder shares: the activity, the unit id, up to four network listeners
 * and three adapter listeners. A subclass builds the network listeners and routes their events to
 * the adapter listeners set here. The setters and getters only move references, so an adapter
 * listener left unset stays null and a subclass must check it before calling.
 */
package com.fendabex.adiscope.mediation;

import android.app.Activity;

/**
 * Turns one network's callbacks (init I, load L, show S, reward R) into the adapter's listeners.
 * A forwarder builds the network listeners it needs; the others stay null.
 */
public abstract class AbsMediationEventForwarder<I, L, S, R> {
    protected Activity mActivity;
    protected String mUnitId;

    protected I networkInitListener;
    protected L networkLoadListener;
    protected S networkShowListener;
    protected R networkRewardListener;

    protected MediationEventForwardInterface.onInitListener initAdapterListener;
    /**
     * Kept raw so any onLoadListener of any ad type can be stored; calls passing an ad through it
     * are unchecked.
     */
    @SuppressWarnings("rawtypes")
    protected MediationEventForwardInterface.onLoadListener loadAdapterListener;
    protected MediationEventForwardInterface.onShowListener showAdapterListener;

    public AbsMediationEventForwarder(Activity activity) {
        this.mActivity = activity;
    }

    public I getNetworkInitListener() { return networkInitListener; }

    public L getNetworkLoadListener() { return networkLoadListener; }

    public S getNetworkShowListener() { return networkShowListener; }

    public R getNetworkRewardListener() { return networkRewardListener; }

    public void setUnitId(String unitId) { this.mUnitId = unitId; }

    public void setInitAdapterListener(MediationEventForwardInterface.onInitListener listener) { this.initAdapterListener = listener; }

    @SuppressWarnings("rawtypes")
    public void setLoadAdapterListener(MediationEventForwardInterface.onLoadListener listener) { this.loadAdapterListener = listener; }

    public void setShowAdapterListener(MediationEventForwardInterface.onShowListener listener) { this.showAdapterListener = listener; }
}
