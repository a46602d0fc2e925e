/*
 * Shows an ad event screen for an ad unit and reports what happens to an AdEventListener and to
 * ReportQueueManager. show checks the activity. startShow turns away a request while another one
 * runs, and otherwise calls validateAd. validateAd posts a validation request, and when the
 * response holds valid data with a session id, launchActivity starts AdEventActivity and reports
 * it as opened. The running flag is cleared by notifyFailed, or by notifyClosed when the lifecycle
 * callback sees AdEventActivity destroyed. Listener callbacks are posted to the UI thread of the
 * activity passed to the last accepted show.
 */
package adevent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.adevent.AdEvent;
import com.fendabex.adiscope.adevent.AdEventListener;
import com.fendabex.adiscope.core.adevent.act.AdEventActivity;
import com.fendabex.adiscope.core.model.AdEventInfo;
import com.fendabex.adiscope.core.model.request.AdEventValidationRequest;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import analytics2.ReportQueueManager;
import app.core.AdManager;
import app.util.CrashReporter;
import app.util.DebugLog;
import app.util.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AdEventImpl implements AdEvent {

    /**
     * Held weakly so the caller's activity is not kept alive here. It is set on each accepted show
     * and read by validateAd for the device token and package name, and by the notify methods to
     * reach the UI thread.
     */
    private WeakReference<Activity> activityRef;
    private AdEventListener listener;
    private String unitId;
    private AdEventInfo info;
    /**
     * True from an accepted show until notifyFailed or notifyClosed runs; while it is true,
     * startShow rejects new requests.
     */
    private boolean running = false;

    /**
     * Cached by getInstance; the constructor does not assign it.
     */
    private static AdEventImpl instance;

    /**
     * Each construction registers another lifecycle callback on the activity's application, and
     * that callback stays registered for the application's lifetime.
     */
    public AdEventImpl(Activity activity) {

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

            // The ad event screen going away counts as the ad event being closed.
            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // The class must match exactly, so a subclass of AdEventActivity would not
                    // trigger a close. notifyClosed is given the unitId field, which is the unit
                    // from the latest accepted show.
                    if (activity != null && (activity.getClass() == AdEventActivity.class)) {
                        notifyClosed(unitId);
                    }
                } catch (Throwable t) {
                    DebugLog.logErrorCaller("Error occurred when call adapter.onDestroy : " + t);
                }
            }
        });

    }

    @Override
    public void setAdEventListener(AdEventListener adEventListener) {
        DebugLog.logInfoCaller("input.setRouletteAdListener");
        this.listener = adEventListener;
    }

    @Override
    public boolean show(Activity activity, String unitId) {
        DebugLog.logInfoCaller("input.show : " + unitId);

        // A null activity is sent to CrashReporter without throwing. show then returns false
        // without changing the running flag or queuing an ad event report.
        if (activity == null) {
            DebugLog.logDebug("activity is null");
            final Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
            CrashReporter cr = CrashReporter.install(ueh);
            cr.reportCrash(Thread.currentThread(), new Exception("AdEvent.show : activity is null"));
            return false;
        } else {
            return startShow(activity, unitId);
        }
    }

    /**
     * Clears running so a later show is accepted, queues an adEventClose report, then posts the
     * closed callback to the UI thread of the activity from the last show.
     */
    private void notifyClosed(final String unitId) {
        this.running = false;
        ReportQueueManager.getInstance().addReport("adEventClose", addCommonParams(null));
        if (this.listener != null) {
            activityRef.get().runOnUiThread(() -> AdEventImpl.this.listener.onAdEventClosed(unitId));
        }
    }

    /**
     * Queues adEventShow with result 1. running stays true until the ad event screen is destroyed.
     */
    private void notifyOpened(final String unitId) {
        Bundle extra = new Bundle();
        extra.putInt("result", 1);
        ReportQueueManager.getInstance().addReport("adEventShow", addCommonParams(extra));
        if (this.listener != null) {
            activityRef.get().runOnUiThread(() -> AdEventImpl.this.listener.onAdEventOpened(unitId));
        }
    }

    /**
     * Runs only after a successful validation. If the weakly held activity has been collected by
     * then, the flow ends as an INTERNAL_ERROR failure. The intent extras come from the validated
     * info.
     */
    private void launchActivity(final String unitId) {

        Activity activity = activityRef.get();
        if (activity == null) {
            notifyFailed(unitId, AdiscopeError.INTERNAL_ERROR, addCommonParams(null));
            return;
        }
        Intent intent = new Intent(activity, AdEventActivity.class);
        intent.putExtra("sid", info.getData().getSessionId());
        intent.putExtra("aei", unitId);
        intent.putExtra("rui", info.getData().getRvUnitId());
        intent.putExtra("landingUrl", info.getData().getLandingUrl());
        activity.startActivity(intent);
        // Opened is reported as soon as startActivity is called, not when the screen actually
        // appears.
        notifyOpened(unitId);
    }

    /**
     * The extra bundle is reported as given, so each caller decides whether the common parameters
     * are added. If the activity is gone, the callback goes to the main looper, so the listener
     * still hears about the failure.
     */
    private void notifyFailed(final String unitId, final AdiscopeError error, final Bundle extra) {
        this.running = false;
        ReportQueueManager.getInstance().addReport("adEventFail", extra);
        if (this.listener != null) {
            Activity activity = activityRef.get();
            Runnable failed = () -> AdEventImpl.this.listener.onAdEventFailedToShow(unitId, error);
            if (activity != null) {
                activity.runOnUiThread(failed);
            } else {
                new Handler(Looper.getMainLooper()).post(failed);
            }
        }
    }

    /**
     * Returns null until AdManager is initialized. After that, it fetches the instance once from
     * AdManager using the init activity and caches it.
     */
    public static AdEventImpl getInstance() {
        if (!AdManager.getInstance().isInitialized()) {
            return null;
        } else {
            if (null == instance) {
                instance = (AdEventImpl) AdManager.getInstance().getAdEventInstance(AdManager.getInstance().getInitActivity());
            }

            return instance;
        }
    }

    /**
     * Writes unitId and the user session key into the given bundle, or into a new one if it is
     * null, and returns that same bundle. unitId comes from the field, which is the unit of the
     * latest accepted show.
     */
    private Bundle addCommonParams(Bundle extra) {
        if (null == extra) {
            extra = new Bundle();
        }
        extra.putString("unitId", this.unitId);
        extra.putString("userId", AdManager.getInstance().getUserSessionKey());

        return extra;
    }

    private boolean startShow(Activity activity, final String unitId) {
        Bundle event = new Bundle();

        // A rejected request is reported as adEventFail, but the listener is not called; returning
        // false is the caller's only signal.
        if (this.running) {
            event.putString("desc", "AdEvent process is running");
            ReportQueueManager.getInstance().addReport("adEventFail", addCommonParams(event));
            return false;
        } else {
            // These fields must be set before validateAd, which reads activityRef, and before the
            // notify methods, which read unitId.
            this.activityRef = new WeakReference(activity);
            this.running = true;
            this.unitId = unitId;

            validateAd(unitId);
            // True only means the validation request was queued; the outcome arrives later through
            // the listener.
            return true;
        }
    }

    private void validateAd(final String unitId) {
        // Cleared so launchActivity can only use the response to this request.
        this.info = null;

        // Integer.parseInt requires the media id to be a decimal integer string; otherwise a
        // NumberFormatException leaves show.
        AdEventValidationRequest request = new AdEventValidationRequest(AdManager.getInstance().getFullUserId(unitId)
                , unitId
                , Integer.parseInt(AdManager.getInstance().getMediaId())
                , DeviceUtil.getDeviceToken(activityRef.get())
                , NetworkClient.getInstance().getSessionId()
                , NetworkClient.getInstance().getUserSegment()
                , Utils.getPackageName(activityRef.get())
                , NetworkClient.getInstance().isChildMedia());


        Executor<AdEventInfo> ex = NetworkClient.getAdEventApi().postRouletteValidation(request);

        // Checks run in this order. A non-successful HTTP response gives INTERNAL_ERROR with its
        // status code. A missing body or data gives INTERNAL_ERROR. A result code other than 200
        // gives INTERNAL_ERROR; for example, a body with result code 500 gives "AdEvent validation
        // response failure(500)". Invalid data gives SERVER_SETTING_ERROR. An empty session id
        // gives INTERNAL_ERROR. Only when every check passes is the screen launched.
        NetworkClient.getInstance().enqueue(ex, new Callback<AdEventInfo>() {
            @Override
            public void onResponse(Executor<AdEventInfo> call, Response<AdEventInfo> response) {
                Bundle extra = new Bundle();
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null) {
                        AdEventImpl.this.info = response.body();
                        if (AdEventImpl.this.info.getResultCode() != 200) {

                            extra.putString("desc", String
                                    .format(Locale.getDefault(), "AdEvent validation response failure(%d)", AdEventImpl.this.info.getResultCode()));
                            notifyFailed(unitId, AdiscopeError.INTERNAL_ERROR, addCommonParams(extra));
                            return;
                        }

                        if (!AdEventImpl.this.info.getData().isValid()) {
                            extra.putString("desc", "AdEvent validation server isValid is false");
                            notifyFailed(unitId, AdiscopeError.SERVER_SETTING_ERROR, extra);
                        } else {
                            if (TextUtils.isEmpty(AdEventImpl.this.info.getData().getSessionId())) {
                                extra.putString("desc", "Not found session key");
                                notifyFailed(unitId, AdiscopeError.INTERNAL_ERROR, extra);
                            } else {
                                // The session id is stored on NetworkClient before the activity is
                                // started.
                                NetworkClient.getInstance().setAdEventSessionId(AdEventImpl.this.info.getData().getSessionId());
                                launchActivity(unitId);
                            }
                        }
                    } else {
                        extra.putString("desc", "AdEvent validation server error");
                        notifyFailed(unitId, AdiscopeError.INTERNAL_ERROR, addCommonParams(extra));
                    }

                } else {
                    extra.putString("desc", String
                            .format(Locale.getDefault(), "AdEvent validation response failure(%d)", response.code()));
                    notifyFailed(unitId, AdiscopeError.INTERNAL_ERROR, addCommonParams(extra));
                }
            }

            @Override
            public void onFailure(Executor<AdEventInfo> call, Throwable t) {
                // A transport failure maps to NETWORK_ERROR, with the throwable's message in desc.
                Bundle extra = new Bundle();
                extra.putString("desc", "AdEvent validation response failure - " + t.getLocalizedMessage());
                notifyFailed(unitId, AdiscopeError.NETWORK_ERROR, extra);
            }
        });
    }
}
