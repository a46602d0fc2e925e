/*
 * Launches an offerwall screen for a unit ID and reports opened, closed and failed events to one
 * listener. When NetworkClient reports offerwall V2, the public entry points forward to
 * OfferwallDelegate instead. Otherwise lockedShow takes the isLocked flag and fetches a session.
 * fetchUnitInfo then loads and checks the unit, and showIfPermitted either starts
 * AdvancedOfferwallActivity or opens PermissionMgmtActivity and waits for a UnitIdReceiver
 * broadcast. The lock is released only by notifyFailed or by notifyClosed, which a lifecycle
 * callback fires when the offerwall activity is destroyed.
 */
package app.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.offerwall.PermissionMgmtActivity;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.offerwall.OfferwallAd;
import com.fendabex.adiscope.offerwall.OfferwallAdListener;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import analytics.AnalyticsManager;
import analytics2.ReportQueueManager;
import app.core.AdManager;
import app.listener.ThemeManager;
import app.util.CrashReporter;
import app.util.DebugLog;
import app.util.PermissionUtil;
import offerwall2.OfferwallDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class OfferwallAdImpl
  implements OfferwallAd {
  /**
   * Cached by getInstance once AdManager is initialized; the constructor itself does not set it.
   */
  private static OfferwallAdImpl instance;
  
  /**
   * Activity used to start screens, register the receiver and post listener callbacks; while null,
   * notifyOpened, notifyClosed and notifyFailed drop their events.
   */
  private Activity activity;
  
  private OfferwallAdListener listener;
  
  private OfferwallUnitInfo unitInfo;
  
  /**
   * Set by lockedShow and cleared only inside the posted notifyFailed or notifyClosed runnables;
   * while set, new show requests return false.
   */
  private boolean isLocked = false;
  
  /**
   * Replaced, not merged, on each lockedShow and sent to the offerwall activity as
   * BUNDLE_EXCLUDE_AD_TYPE_LIST.
   */
  private ArrayList<String> excludeAdTypes = new ArrayList();
  
  private String[] permissions = new String[0];
  
  /**
   * -1 means no sponsorship; any other value is attached to the next launch once and then reset,
   * and every failure path also resets it.
   */
  private int sponsorshipId = -1;
  
  /**
   * Launch time in milliseconds; together with unitId it is read by the lifecycle callback to
   * build the close report.
   */
  private long startTime;
  
  private String unitId;
  
  private UnitIdReceiver receiver = new UnitIdReceiver();
  
  /**
   * Registered on the application, so it sees every activity; only the destruction of
   * AdvancedOfferwallActivity triggers work.
   */
  private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
      
      public void onActivityDestroyed(Activity activity) {
        if (activity.getClass() == AdvancedOfferwallActivity.class) {
          try {
            Bundle bundle = new Bundle();
            bundle.putString("userId", AdManager.getInstance().getBase64UserId());
            // Runtime is destroy time minus launch time, e.g. launched at 1,000 ms and destroyed
            // at 61,000 ms reports 60,000.
            bundle.putLong("offerwallRuntime", System.currentTimeMillis() - OfferwallAdImpl.this.startTime);
            bundle.putString("unitId", OfferwallAdImpl.this.unitId);
            // Any exception while building or queuing the report is swallowed so the close
            // notification below still runs.
            ReportQueueManager.getInstance().addReport("offerwallViewClose", bundle);
          } catch (Exception exception) {}
          if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            // The unit ID comes from the destroyed activity's intent rather than the unitId field,
            // so notifyClosed, and with it the lock release, happens only when that extra is
            // non-empty.
            String unitId = activity.getIntent().getStringExtra("BUNDLE_UNIT_ID");
            if (!TextUtils.isEmpty(unitId))
              OfferwallAdImpl.this.notifyClosed(unitId); 
          } 
        } 
      }
      
      public void onActivityPaused(Activity activity) {}
      
      public void onActivityResumed(Activity activity) {}
      
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      
      public void onActivityStarted(Activity activity) {}
      
      public void onActivityStopped(Activity activity) {}
    };
  
  /**
   * The activity argument is not stored, so this.activity stays null until a show call sets it.
   */
  public OfferwallAdImpl(Activity activity) { activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks); }
  
  public void setOfferwallAdListener(OfferwallAdListener listener) {
    // When NetworkClient.getInstance().isOfferwallV2() is true, each public call goes to OfferwallDelegate and the state here is
    // left untouched.
    if (NetworkClient.getInstance().isOfferwallV2()) {
      OfferwallDelegate.Companion.getInstance().setOfferwallAdListener(listener);
      return;
    } 
    DebugLog.logInfoCaller("input.setOfferwallAdListener");
    this.listener = listener;
  }
  
  /**
   * Returns whether the request was accepted; the actual outcome arrives later through the
   * listener.
   */
  public boolean show(Activity activity, String unitId, String[] excludeAdTypes) {
    DebugLog.logInfoCaller("input.offerwall.show : " + unitId);
    if (NetworkClient.getInstance().isOfferwallV2())
      return OfferwallDelegate.Companion.getInstance().show(activity, unitId, excludeAdTypes); 
    return lockedShow(activity, unitId, excludeAdTypes);
  }
  
  public boolean showDetail(Activity activity, String unitId, String[] excludeAdTypes, int sponsorshipId) {
    if (NetworkClient.getInstance().isOfferwallV2())
      return OfferwallDelegate.Companion.getInstance().showDetail(activity, unitId, excludeAdTypes, sponsorshipId); 
    // Stored before show so launchOfferwall can attach it; if lockedShow rejects the call because
    // a show is in progress, it is reset there.
    this.sponsorshipId = sponsorshipId;
    return show(activity, unitId, excludeAdTypes);
  }
  
  /**
   * Re-checks permissions because it is also reached from UnitIdReceiver after the permission
   * screen; if they are still missing, the show fails with NO_FILL.
   */
  private void launchOfferwall(String unitId) {
    if (PermissionUtil.hasPermissions(this.activity, this.permissions)) {
      Intent intent = new Intent(this.activity, AdvancedOfferwallActivity.class);
      intent.putExtra("BUNDLE_OFFERWALL_UNIT_INFO", this.unitInfo);
      intent.putExtra("BUNDLE_UNIT_ID", unitId);
      intent.putExtra("BUNDLE_EXCLUDE_AD_TYPE_LIST", this.excludeAdTypes);
      // Sent at most once and then cleared so a later plain show does not inherit the sponsorship.
      if (this.sponsorshipId != -1) {
        intent.putExtra("BUNDLE_SPONSORSHIP_ID", this.sponsorshipId);
        this.sponsorshipId = -1;
      } 
      // The RV config is attached only when the fetched unit info has one.
      if (this.unitInfo.getRvConfig() != null)
        intent.putExtra("BUNDLE_OFFERWALL_RV_CONFIG", this.unitInfo.getRvConfig()); 
      this.activity.startActivity(intent);
      // Opened is reported right after startActivity, while isLocked stays set until the close;
      // startTime and unitId are recorded for the close report.
      notifyOpened(unitId);
      this.startTime = System.currentTimeMillis();
      this.unitId = unitId;
      return;
    } 
    this.sponsorshipId = -1;
    notifyFailed(unitId, AdiscopeError.NO_FILL);
  }
  
  /**
   * Transport failure gives NETWORK_ERROR, a non-success reply or empty body INTERNAL_ERROR, an
   * inactive unit SERVER_SETTING_ERROR and a family-policy block GOOGLE_FAMILY_ERROR; each failure
   * clears sponsorshipId before notifying.
   */
  private void fetchUnitInfo(final String unitId) {
    String encodedUserId = AdManager.getInstance().getEncodedFullUserId(unitId);
    Executor<OfferwallUnitInfo> executor = NetworkClient.getApiService().getOfferwallUnitInfo(unitId, AdManager.getInstance().getChildYn(), encodedUserId);
    NetworkClient.getInstance().enqueue(executor, new Callback<OfferwallUnitInfo>() {
          public void onFailure(Executor<OfferwallUnitInfo> call, Throwable t) {
            OfferwallAdImpl.this.sponsorshipId = -1;
            OfferwallAdImpl.this.notifyFailed(unitId, AdiscopeError.NETWORK_ERROR);
          }
          
          public void onResponse(Executor<OfferwallUnitInfo> call, Response<OfferwallUnitInfo> response) {
            if (response.isSuccessful() && response.body() != null) {
              if (!response.body().isUnitActive()) {
                OfferwallAdImpl.this.sponsorshipId = -1;
                OfferwallAdImpl.this.notifyFailed(unitId, AdiscopeError.SERVER_SETTING_ERROR);
              } else if (!response.body().isAllowedFamilyPolicy()) {
                OfferwallAdImpl.this.sponsorshipId = -1;
                OfferwallAdImpl.this.notifyFailed(unitId, AdiscopeError.GOOGLE_FAMILY_ERROR);
              } else {
                // Only an active, family-policy-allowed unit is stored; its guid sets the user
                // segment and its theme type the theme before the permission check.
                OfferwallAdImpl.this.unitInfo = response.body();
                AdManager.getInstance().setUserSegment(OfferwallAdImpl.this.unitInfo.getGuid());
                ThemeManager.setTheme(OfferwallAdImpl.this.unitInfo.getApiOfferwallThemeType());
                OfferwallAdImpl.this.proceed(unitId);
              } 
            } else {
              OfferwallAdImpl.this.sponsorshipId = -1;
              OfferwallAdImpl.this.notifyFailed(unitId, AdiscopeError.INTERNAL_ERROR);
            } 
          }
        });
  }
  
  /**
   * Unlike the closed and failed notices, this neither checks nor changes isLocked.
   */
  public void notifyOpened(final String unitId) {
    Activity currentActivity = this.activity;
    if (currentActivity == null)
      return; 
    currentActivity.runOnUiThread(new Runnable() {
          public void run() {
            if (OfferwallAdImpl.this.listener != null) {
              DebugLog.logInfoCaller("output.onOfferwallAdOpened : " + unitId);
              OfferwallAdImpl.this.listener.onOfferwallAdOpened(unitId);
            } 
          }
        });
  }
  
  /**
   * The isLocked check makes the close fire at most once per show and ignores destroy events with
   * no show in progress; clearing it lets the next show start.
   */
  public void notifyClosed(final String unitId) {
    Activity currentActivity = this.activity;
    if (currentActivity == null)
      return; 
    currentActivity.runOnUiThread(new Runnable() {
          public void run() {
            if (OfferwallAdImpl.this.isLocked) {
              if (OfferwallAdImpl.this.listener != null) {
                DebugLog.logInfoCaller("output.onOfferwallAdClosed : " + unitId);
                OfferwallAdImpl.this.listener.onOfferwallAdClosed(unitId);
              } 
              OfferwallAdImpl.this.isLocked = false;
            } 
          }
        });
  }
  
  /**
   * Returns null until AdManager is initialized; afterwards it obtains the instance once from
   * AdManager with the init activity and caches it.
   */
  public static OfferwallAdImpl getInstance() {
    if (!AdManager.getInstance().isInitialized())
      return null; 
    if (instance == null)
      instance = (OfferwallAdImpl)AdManager.getInstance().getOfferwallAdInstance(AdManager.getInstance().getInitActivity()); 
    return instance;
  }
  
  private void showIfPermitted(String unitId) {
    if (PermissionUtil.hasPermissions(this.activity, this.permissions)) {
      launchOfferwall(unitId);
    } else {
      // Missing permissions open PermissionMgmtActivity with the full permission list instead of
      // launching.
      requestPermissions(unitId, new ArrayList<String>(Arrays.asList(this.permissions)));
    } 
  }
  
  public boolean showDetail(Activity activity, String url) {
    if (NetworkClient.getInstance().isOfferwallV2())
      return OfferwallDelegate.Companion.getInstance().showDetail(activity, url); 
    // A show already in progress rejects this call.
    if (this.isLocked)
      return false; 
    Uri uri = Uri.parse(url);
    // Path segments: /<first>/<unitId>/<excludeTypeCode>/<sponsorshipId>
    String path = uri.getPath();
    // The leading slash is removed before splitting so the first element is not empty, e.g.
    // "/a/U1/3/7" yields [a, U1, 3, 7]: unit ID U1, exclude code 3, sponsorship ID 7.
    String[] pathSegments = (path == null) ? new String[0] : path.replaceFirst("/", "").split("/");
    if (pathSegments.length < 2) {
      // The lock and activity are set first because notifyFailed only delivers when an activity is
      // stored and isLocked is set; the posted runnable then clears the lock.
      this.isLocked = true;
      this.activity = activity;
      notifyFailed(null, AdiscopeError.INVALID_REQUEST);
      return false;
    } 
    String unitId = pathSegments[1];
    ArrayList<String> excludedTypes = new ArrayList();
    // The exclude code is optional: a missing or non-numeric third segment leaves the excluded
    // list empty.
    try {
      int excludeTypeCode = Integer.parseInt(pathSegments[2]);
      excludedTypes.addAll(AnalyticsManager.getInstance().getExcludedTypes(excludeTypeCode));
    } catch (Exception exception) {}
    int sponsorshipId = -1;
    // The sponsorship segment is required; a missing or non-integer fourth segment fails with
    // INVALID_REQUEST.
    try {
      sponsorshipId = Integer.parseInt(pathSegments[3]);
    } catch (Exception exception) {
      this.isLocked = true;
      this.activity = activity;
      notifyFailed(unitId, AdiscopeError.INVALID_REQUEST);
      return false;
    } 
    // The request also fails unless an installed activity can handle a VIEW intent for the URL.
    if ((new Intent("android.intent.action.VIEW", uri)).resolveActivity(activity.getPackageManager()) == null) {
      this.isLocked = true;
      this.activity = activity;
      notifyFailed(unitId, AdiscopeError.INVALID_REQUEST);
      return false;
    } 
    // The lock is already free here; the state is reset before the show call below.
    this.isLocked = false;
    this.activity = null;
    return showDetail(activity, unitId, excludedTypes.<String>toArray(new String[0]), sponsorshipId);
  }
  
  /**
   * A null activity is reported as a crash and returns false without taking the lock.
   */
  private boolean lockedShow(Activity activity, final String unitId, String[] excludeAdTypes) {
    if (this.isLocked) {
      this.sponsorshipId = -1;
      return false;
    } 
    if (activity == null) {
      DebugLog.logErrorCaller("activity is null");
      CrashReporter.install(Thread.getDefaultUncaughtExceptionHandler()).reportCrash(Thread.currentThread(), new Exception("OfferwallAdImpl.lockedShow : activity is null"));
      return false;
    } 
    // The activity and lock are set before the unit ID check so the INVALID_REQUEST failure below
    // reaches the listener and releases the lock.
    this.activity = activity;
    this.isLocked = true;
    this.excludeAdTypes.clear();
    Collections.addAll(this.excludeAdTypes, excludeAdTypes);
    if (TextUtils.isEmpty(unitId)) {
      this.sponsorshipId = -1;
      notifyFailed(unitId, AdiscopeError.INVALID_REQUEST);
      return false;
    } 
    AdManager.getInstance().fetchSessionId(new NetworkClient.SessionCallback() {
          public void onComplete() {
            // The unit is fetched when NetworkClient.getInstance().isAdIdRestricted() is false or the child flag is "NO"; otherwise
            // the show fails with GOOGLE_FAMILY_ERROR.
            if (!NetworkClient.getInstance().isAdIdRestricted() || "NO".equals(AdManager.getInstance().getChildYn())) {
              OfferwallAdImpl.this.fetchUnitInfo(unitId);
            } else {
              OfferwallAdImpl.this.sponsorshipId = -1;
              OfferwallAdImpl.this.notifyFailed(unitId, AdiscopeError.GOOGLE_FAMILY_ERROR);
            } 
          }
        });
    // True only means the request was accepted; the session fetch and unit lookup continue
    // asynchronously.
    return true;
  }
  
  private void requestPermissions(String unitId, ArrayList<String> permissions) {
    // The receiver is registered before the permission screen starts so its broadcast is not
    // missed; the unit ID travels with the intent for UnitIdReceiver to read back.
    registerReceiver();
    Intent intent = new Intent(this.activity, PermissionMgmtActivity.class);
    intent.putStringArrayListExtra("Permission", permissions);
    intent.putExtra("BUNDLE_UNIT_ID", unitId);
    this.activity.startActivityForResult(intent, 0);
  }
  
  private void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    // The action is this class's full name; on API 33 and above a receiver must declare export
    // status, and RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
    intentFilter.addAction(OfferwallAdImpl.class.getName());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      this.activity.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      this.activity.registerReceiver(this.receiver, intentFilter);
    } 
  }
  
  /**
   * Must run while this.activity still holds the activity that registered the receiver.
   */
  private void unregisterReceiver() { this.activity.unregisterReceiver(this.receiver); }
  
  /**
   * Always logs, but the listener is called only while isLocked is set, and the posted runnable
   * then clears it.
   */
  public void notifyFailed(final String unitId, final AdiscopeError error) {
    DebugLog.logErrorCaller("fireOfferwallAdFailedToShow. error:" + error);
    Activity currentActivity = this.activity;
    if (currentActivity == null)
      return; 
    currentActivity.runOnUiThread(new Runnable() {
          public void run() {
            if (OfferwallAdImpl.this.isLocked) {
              if (OfferwallAdImpl.this.listener != null) {
                DebugLog.logInfoCaller("output.onOfferwallAdFailedToShow : " + unitId + ", " + error);
                OfferwallAdImpl.this.listener.onOfferwallAdFailedToShow(unitId, error);
              } 
              OfferwallAdImpl.this.isLocked = false;
            } 
          }
        });
  }
  
  private void proceed(String unitId) { showIfPermitted(unitId); }
  
  public class UnitIdReceiver extends BroadcastReceiver {
    /**
     * Handles one broadcast: it unregisters itself first, then, if an activity is still stored,
     * launches with the broadcast's unit ID, where permissions are checked again.
     */
    public void onReceive(Context context, Intent intent) {
      OfferwallAdImpl.this.unregisterReceiver();
      if (OfferwallAdImpl.this.activity == null)
        return; 
      String unitId = intent.getStringExtra("BUNDLE_UNIT_ID");
      OfferwallAdImpl.this.launchOfferwall(unitId);
    }
  }
}
