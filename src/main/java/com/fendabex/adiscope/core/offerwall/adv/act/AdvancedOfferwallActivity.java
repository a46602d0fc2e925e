/*
 * Runs a full-screen offerwall with two top tabs, offerwall and history, whose sub-menu entries
 * swap tab fragments that stay alive behind a hide-and-show switcher. Startup needs a unit id,
 * either from intent extras or from a deep link, and a deep link first fetches unit info. A server
 * entry check must grant access before three parallel requests load sponsorships, campaigns and
 * user history, and a shared counter lets the last reply merge everything into per-type lists off
 * the main thread before the default tab opens. A rewarded-video floating button follows its own
 * state field, driven by ad callbacks and countdown timers. Static fields carry choices made on
 * other screens into onResume, and per-tab dwell times and tap counts go to preferences.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import analytics.EmulatorDetector;
import analytics.OfferwallPrefs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallDefaultConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult;
import com.fendabex.adiscope.core.model.adv.OfferwallInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.adv.Sponsorship;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.model.adv.UserHistory;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.util.DevUtils;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import app.core.AdManager;

import mediation.RewardedVideoManager;

import app.receiver.AdState;
import app.receiver.OnScrollStartListener;

import offerwall.CompletedHistoryFragment;
import offerwall.FreeChargingFragment;
import offerwall.FreeChargingStation3Tab;
import offerwall.FreeChargingStation4Tab;
import offerwall.HistoryHelpFragment;
import offerwall.OfferwallDetailBase;
import offerwall.OfferwallFragment;
import offerwall.OngoingHistoryFragment;

import app.listener.ImageCache;
import app.listener.OfferwallNavigator;
import app.listener.SubMenuView;
import app.listener.ThemeManager;

import analytics2.ReportQueueManager;

import app.util.DebugLog;
import app.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdvancedOfferwallActivity extends FragmentActivity implements View.OnClickListener, OnScrollStartListener {

    /**
     * Preference keys that saveSharedIds writes once entry is granted: the current unit id and the
     * base64 user id from AdManager.
     */
    private static final String SHARED_OFFERWALL_UNIT_ID = "SHARED_OFFERWALL_UNIT_ID";
    private static final String SHARED_OFFERWALL_ID = "SHARED_OFFERWALL_ID";

    // 상수
    private static final String REFERRER_TAB_TAG = "SHARED_OFFERWALL_REFERER_TAB";
    /**
     * These strings serve three roles at once: the tag each tab fragment is added under, the view
     * tag of the matching sub-menu entry, and the case labels in onClick, showTab and
     * logTabDuration. The first four sit in the offerwall sub-menu row, the last three in the
     * history row.
     */
    private static final String VIEW_RECOMMEND = "VIEW_RECOMMEND";
    private static final String VIEW_CPI = "VIEW_CPI";
    private static final String VIEW_EVENT = "VIEW_EVENT";
    private static final String VIEW_CPA = "VIEW_CPA";
    private static final String VIEW_ONGOING = "VIEW_ONGOING";
    private static final String VIEW_COMPLETE = "VIEW_COMPLETE";
    private static final String VIEW_HELP = "VIEW_HELP";
    /**
     * View tags for the controls outside the sub-menus (both rewarded-video buttons, the two top
     * tabs and both close buttons), routed through onClick.
     */
    private static final String TAG_OFFERWALL_RV = "TAG_OFFERWALL_RV";
    private static final String TAG_TAB_OFFERWALL = "TAG_TAB_OFFERWALL";
    private static final String TAG_TAB_HISTORY = "TAG_TAB_HISTORY";
    private static final String TAG_CLOSE = "TAG_CLOSE";
    /**
     * Per-tab preference keys for accumulated dwell time, paired by logTabDuration, getClickDt and
     * getScrollDt as 1 recommend, 2 CPI, 3 CPA, 4 event, 5 ongoing, 6 complete, 7 help. This
     * numbering does not follow the order of the view tags above, where event comes before CPA.
     */
    private static final String SHARED_OFFERWALL_CLICK_DT_1 = "SHARED_OFFERWALL_CLICK_DT_1";
    private static final String SHARED_OFFERWALL_CLICK_DT_2 = "SHARED_OFFERWALL_CLICK_DT_2";
    private static final String SHARED_OFFERWALL_CLICK_DT_3 = "SHARED_OFFERWALL_CLICK_DT_3";
    private static final String SHARED_OFFERWALL_CLICK_DT_4 = "SHARED_OFFERWALL_CLICK_DT_4";
    private static final String SHARED_OFFERWALL_CLICK_DT_5 = "SHARED_OFFERWALL_CLICK_DT_5";
    private static final String SHARED_OFFERWALL_CLICK_DT_6 = "SHARED_OFFERWALL_CLICK_DT_6";
    private static final String SHARED_OFFERWALL_CLICK_DT_7 = "SHARED_OFFERWALL_CLICK_DT_7";
    /**
     * Same seven-tab numbering as the click keys, holding the time counted from the first scroll
     * on a tab.
     */
    private static final String SHARED_OFFERWALL_SCROLL_DT_1 = "SHARED_OFFERWALL_SCROLL_DT_1";
    private static final String SHARED_OFFERWALL_SCROLL_DT_2 = "SHARED_OFFERWALL_SCROLL_DT_2";
    private static final String SHARED_OFFERWALL_SCROLL_DT_3 = "SHARED_OFFERWALL_SCROLL_DT_3";
    private static final String SHARED_OFFERWALL_SCROLL_DT_4 = "SHARED_OFFERWALL_SCROLL_DT_4";
    private static final String SHARED_OFFERWALL_SCROLL_DT_5 = "SHARED_OFFERWALL_SCROLL_DT_5";
    private static final String SHARED_OFFERWALL_SCROLL_DT_6 = "SHARED_OFFERWALL_SCROLL_DT_6";
    private static final String SHARED_OFFERWALL_SCROLL_DT_7 = "SHARED_OFFERWALL_SCROLL_DT_7";


    /**
     * Static, so one instance is shared by every instance of this activity for the life of the
     * process.
     */
    public static ImageCache sharedState = new ImageCache();

    /**
     * Static so getUnitId can hand it to other classes. It is set from the intent extra in
     * onCreate or from the deep link path in parseDeepLink, and an empty value makes onCreate
     * finish the activity.
     */
    private static String offerwallUnitId;
    /**
     * Set from elsewhere through markRefreshPending and consumed once by the next onResume, which
     * clears it and jumps to the history tab with the ongoing entry selected.
     */
    private static boolean refreshPending;
    /**
     * Hand-off slots written by the static setters near the end of the class and read by
     * applyPendingSelection on the next onResume, which applies them to the lists and fragments
     * and then sets all six back to null.
     */
    public static OfferwallItem selectedItem;
    public static OfferwallItem selectedRecommendItem;
    public static SponsorshipItem selectedSponsorship;
    public static SponsorshipItem pendingSponsorship;
    public static OfferwallItem replacedItem;
    public static OfferwallItem replacementItem;
    /**
     * Counts incrementPendingCount calls since the last history refresh; refreshHistoryIfPending
     * refreshes only when it is above zero and always zeroes it.
     */
    private static int pendingShowCount;

    /**
     * Comes from the intent extra or from the fetchUnitInfo reply. initViews, initDefaultTab,
     * mergeCampaignLists and the two lacks checks dereference it, so it must be set before any of
     * them run.
     */
    private OfferwallUnitInfo unitInfo;
    FragmentSwitcher fragmentSwitcher;
    SubMenuController subMenu;
    ClickCounter clickCounter;

    /**
     * Filled together: each excluded type appears plain in excludedAdTypes for the campaign
     * request and with an SP_ prefix in spExcludeTags for the sponsorship request, so "CPA" yields
     * "CPA" and "SP_CPA".
     */
    private final ArrayList<String> spExcludeTags = new ArrayList<>();
    private final ArrayList<String> excludedAdTypes = new ArrayList<>();

    /**
     * sessionTimer is the 60-second window that periodically flushes tab dwell time, and
     * timerStarted says whether it is running. refreshTimer holds whichever rewarded-video
     * countdown started last: the no-fill refresh, the time-limit cool-down or the five-second
     * first-show timer.
     */
    private CountDownTimer sessionTimer;
    private CountDownTimer refreshTimer;
    private boolean timerStarted = false;
    /**
     * The last tab passed to showTab; setRefererTab also mirrors it into preferences.
     */
    String refererTab = "";

    private View loadingLayout;
    private View rvLoadingLayout;
    private View rvFloatingSection;
    private ImageView completedAttention;
    private TextView extendedRvButton;
    private ImageView shrunkRvButton;

    /**
     * True while a rewarded-video countdown runs; it stops a second countdown from starting and
     * stops updateRvButtons from redrawing the floating button mid-countdown.
     */
    private boolean rvTimerActive;

    /**
     * Kept after the entry check so a refused entry can report the server's code and texts through
     * sendViewResult.
     */
    private OfferwallEntryValidationResult validationResult = null;

    /**
     * sponsorshipSelected gets the sponsorship items that survive mergeCampaignLists for the
     * recommend tab, and the four cp lists get the remaining campaigns by ad type. Fragments read
     * these live lists through the getters, so they are cleared in place rather than replaced.
     */
    private final List<SponsorshipItem> sponsorshipSelected = new ArrayList<>();
    private final List<OfferwallItem> cpiList = new ArrayList<>();
    private final List<OfferwallItem> cpeList = new ArrayList<>();
    private final List<OfferwallItem> cpaList = new ArrayList<>();
    private final List<OfferwallItem> cpsList = new ArrayList<>();
    /**
     * Not final because refreshHistoryData and mergeCampaignLists swap in the lists held by
     * userHistory.
     */
    private List<CampaignDone> attendCampaigns = new ArrayList<>();
    private List<CampaignDone> doneCampaigns = new ArrayList<>();

    /**
     * rvFirstShow stays true until the first countdown or capped info clears it, and while it is
     * true the floating button is shown in its extended form. rvState is the rewarded-video state
     * that every ad callback and button update switches on.
     */
    private boolean rvFirstShow = true;
    private AdState rvState = AdState.NOT_INITIALIZED;
    /**
     * refreshRemainingMs is the remaining no-fill refresh time at the last tick. pauseStartMs and
     * wasStopped are set by onStop only while that refresh countdown runs, and onResume compares
     * them in isShowRetryDue.
     */
    private long refreshRemainingMs = 0;
    private long pauseStartMs = 0;
    private boolean wasStopped = false;
    /**
     * Time of the last successful ad load; 0 means no load is on record, which keeps isRvLoadStale
     * false.
     */
    private long lastLoadMs = 0;
    /**
     * True once the user has tapped the rewarded-video button and is waiting; a finished load then
     * shows the ad at once, and a failure surfaces a dialog through handleRvFailure.
     */
    private boolean showPending = false;
    /**
     * firstTabSelection keeps the tab shown at startup out of the tab-order and tap statistics in
     * showTab; shownTabCount numbers the later visits, up to five.
     */
    private boolean firstTabSelection = true;
    private int shownTabCount = 0;
    /**
     * Seconds left in the session window, updated on each tick so a timer rebuilt after a pause
     * continues from where it stopped.
     */
    private long timeLeftSec = 60;
    /**
     * Tab timing markers in milliseconds: tabStartMs starts the current counting window,
     * scrollStartMs is 0 until the first scroll, visibleStartMs is nonzero only while tracking
     * runs, pausedAtMs is nonzero only while paused, and the two paused totals are subtracted by
     * logTabDuration. clickDwellMs and scrollDwellMs are the running totals saved per tab.
     */
    private long tabStartMs;
    private long visibleStartMs = 0;
    private long scrollStartMs;
    private long pausedAtMs = 0;
    private long pausedClickMs = 0;
    private long pausedScrollMs = 0;
    private long clickDwellMs = 0;
    private long scrollDwellMs = 0;
    /**
     * Raw replies of the three list requests, kept for the merge and for later edits in
     * applyPendingSelection and refreshHistoryData.
     */
    private OfferwallInfo offerwallInfo;
    private Sponsorship sponsorship;
    private UserHistory userHistory;
    /**
     * Top tab views, tagged in initViews.
     */
    private View offerwallTab;
    private View historyTab;
    /**
     * The same object as rewardedVideoAd, cast to the manager type in initRewardedVideo to reach
     * the offerwall-specific setters.
     */
    private RewardedVideoManager rewardedAdController;

    private RewardedVideoAd rewardedVideoAd;
    /**
     * rvConfig decides whether rewarded video is used at all and is nulled for good after a
     * network error. rvInfo is the latest unit info from the manager, and rvError holds the first
     * unhandled error until handleRvFailure clears it.
     */
    private OfferwallUnitInfo.RVConfig rvConfig;
    private OfferwallRVInfo rvInfo;
    private AdiscopeError rvError;
    /**
     * Set true in onCreate and false at the start of onDestroy; the list request callbacks return
     * early once it is false.
     */
    private boolean isAlive;
    /**
     * Outstanding list requests: reloadAllLists sets it to 3 and onLoadFinished decrements it once
     * per reply or failure.
     */
    private int pendingRequests;

    /**
     * Wires this screen to the shared rewarded-video manager: the unit config, a listener that
     * hands every new unit info to applyRvInfo, and a temporary ad listener. It does nothing when
     * no config is present. Every callback first compares the unit id with the configured one, so
     * events for any other unit are ignored, though loaded, failed-to-load and opened events still
     * reset the state.
     */
    private void initRewardedVideo() {
        if (rvConfig == null) {
            return;
        }
        rvState = AdState.INITIALIZED;
        rewardedAdController = (RewardedVideoManager) getRewardedVideoAd();
        rewardedAdController.setOfferwallConfig(rvConfig);
        rewardedAdController.setOfferwallListener(this::applyRvInfo);

        final Activity activity = this;
        rewardedAdController.setTemporaryListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(String adUnitId, RewardItem rewardItem) {
                // A reward shows either a plain comment dialog or one with the amount and unit
                // from rvInfo, depending on the config flag.
                if (!adUnitId.equals(rvConfig.getRvUnitId()))
                    return;
                if (rvConfig.isRvDisableRewardUnit()) {
                    OfferwallNavigator.showRewardDialog(activity, rvConfig.getRvRewardedComment());

                } else {
                    OfferwallNavigator.showRewardDialogWithAmount(activity, rvConfig.getRvRewardedComment(),
                            rvInfo.getRewardAmount(), rvInfo.getRewardUnit());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String adUnitId) {
                if (!adUnitId.equals(rvConfig.getRvUnitId()))
                    return;
                // After the ad closes, requestRvShow asks the manager to refresh the unit, unless
                // a user is waiting on a load that is still running.
                requestRvShow();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(String adUnitId,
                                                      AdiscopeError error) {
                // A failed load for another unit sets the state back to INITIALIZED before the
                // event is ignored.
                if (!adUnitId.equals(rvConfig.getRvUnitId())) {
                    rvState = AdState.INITIALIZED;
                    return;
                }

                handleRvError(error);
            }

            @Override
            public void onRewardedVideoAdFailedToShow(String adUnitId,
                                                      AdiscopeError error) {
                if (!adUnitId.equals(rvConfig.getRvUnitId())) {
                    return;
                }

                // A show called before load leaves lastLoadMs in place; any other show failure
                // clears it, so isRvLoadStale stays false until the next successful load.
                if (error.getCode() != AdiscopeError.SHOW_CALLED_BEFORE_LOAD.getCode()) {
                    lastLoadMs = 0;
                }

                handleRvError(error);
            }

            @Override
            public void onRewardedVideoAdLoaded(String adUnitId) {
                if (!adUnitId.equals(rvConfig.getRvUnitId())) {
                    rvState = AdState.INITIALIZED;
                    return;
                }

                // While a countdown runs, the buttons stay disabled even though an ad is ready.
                if (!rvTimerActive) {
                    setRvButtonsEnabled(true);
                }
                rvState = AdState.LOAD_SUCCESS;
                lastLoadMs = System.currentTimeMillis();

                // The user tapped while the ad was loading, so the spinner is hidden, the buttons
                // restored and the ad shown at once instead of only redrawing the buttons.
                if (showPending) {
                    setLoadingVisible(false);
                    showRvFloating(true);
                    showRvOrRetry();
                } else {
                    updateRvButtons();
                }
            }

            @Override
            public void onRewardedVideoAdOpened(String adUnitId) {
                // Opening an ad resets the state for any unit; for this unit the load is used up,
                // so the timestamp and the waiting tap are cleared.
                rvState = AdState.INITIALIZED;
                if (!adUnitId.equals(rvConfig.getRvUnitId())) {
                    return;
                }
                lastLoadMs = 0;
                showPending = false;
            }

        });

    }

    /**
     * Only the superclass state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty and without a super call, so nothing in the bundle, including the framework's saved
     * view state, is restored here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Inflates the layout found by resource name, binds the views, tags each clickable view so
     * onClick can route by tag, applies the theme colours and builds both sub-menu rows. It needs
     * unitInfo with a non-null default config, which setupSubMenus iterates.
     */
    private void initViews() {
        setContentView(ResId.getLayoutId(getApplication(), "nps_activity_advanced_offerwall"));

        loadingLayout = findViewById(ResId.getId(this, "layout_loading"));
        rvLoadingLayout = findViewById(ResId.getId(this, "layout_offerwall_rv_loading"));
        rvFloatingSection = findViewById(ResId.getId(this, "cl_rv_floating_section"));

        completedAttention = findViewById(ResId.getId(this, "nps_fb_completed_attention"));
        extendedRvButton = findViewById(ResId.getId(this, "tv_extended_rv_floating_btn"));
        shrunkRvButton = findViewById(ResId.getId(this, "iv_shrunk_rv_floating_btn"));

        extendedRvButton.setTag(TAG_OFFERWALL_RV);
        extendedRvButton.setOnClickListener(this);
        shrunkRvButton.setTag(TAG_OFFERWALL_RV);
        shrunkRvButton.setOnClickListener(this);

        findViewById(ResId.getId(this, "layout_main_menu")).setBackgroundColor(ThemeManager.getBaseColor(this));
        ((TextView) findViewById(ResId.getId(this, "tv_offerwall_menu"))).setTextColor(ThemeManager.getThemeColor(this, "_title_color"));
        ((TextView) findViewById(ResId.getId(this, "tv_history_menu"))).setTextColor(ThemeManager.getThemeColor(this, "_title_color"));

        offerwallTab = findViewById(ResId.getId(this, "layout_offerwall"));
        offerwallTab.setTag(TAG_TAB_OFFERWALL);
        offerwallTab.setOnClickListener(this);

        historyTab = findViewById(ResId.getId(this, "layout_history"));
        historyTab.setTag(TAG_TAB_HISTORY);
        historyTab.setOnClickListener(this);

        View ivClose = findViewById(ResId.getId(this, "iv_close"));
        ivClose.setTag(TAG_CLOSE);
        ivClose.setOnClickListener(this);

        View ivLoadingClose = findViewById(ResId.getId(this, "iv_loading_close"));
        ivLoadingClose.setTag(TAG_CLOSE);
        ivLoadingClose.setOnClickListener(this);

        subMenu.setupSubMenus(unitInfo.getOfferwallDefaultConfig());
    }

    /**
     * True when any of the three emulator detector checks fires; the value is sent as the emulator
     * flag in the entry check.
     */
    private boolean isDeviceCompromised() {
        EmulatorDetector detector = EmulatorDetector.getInstance();
        return detector.isEmulator() || detector.isBlacklistedAppInstalled(this) || detector.hasEmulatorFiles();
    }

    /**
     * True once at least 3600 whole seconds have passed since the last load; integer division
     * drops the milliseconds, so 3,599,999 ms gives 3599 and false, while 3,600,000 ms gives true.
     */
    private boolean isRvLoadStale() {
        return lastLoadMs != 0 && ((System.currentTimeMillis() - lastLoadMs) / 1000) >= 3600;
    }

    /**
     * Compares whole seconds since onStop with whole seconds left on the no-fill countdown: with
     * 42,500 ms left the threshold is 42, so a stop of 45 s is due and one of 41 s is not.
     */
    private boolean isShowRetryDue() {
        return wasStopped && ((System.currentTimeMillis() - pauseStartMs) / 1000) >= (refreshRemainingMs / 1000);
    }

    /**
     * Asks the ad object about the configured unit; it relies on rewardedVideoAd having been
     * obtained in initRewardedVideo.
     */
    private boolean isRvLoaded() {
        return rvConfig != null && rewardedVideoAd.isLoaded(rvConfig.getRvUnitId());
    }

    /**
     * Starts a load unless rewarded video is off or disabled by a network error. An ad already
     * loaded counts as success unless the last attempt failed, in which case it is loaded again.
     * The LOADING check keeps a second load from starting while one is in flight, and a waiting
     * user sees the spinner.
     */
    private void loadRvIfNeeded() {
        if (!isRvEnabled()) {
            return;
        }
        if (rvState == AdState.NETWORK_ERROR) {
            return;
        }
        if (rvState != AdState.LOAD_OR_SHOW_FAILURE && isRvLoaded()) {
            rvState = AdState.LOAD_SUCCESS;
            updateRvButtons();
        } else {
            if (showPending) {
                setLoadingVisible(true);
            }
            if (rvState != AdState.LOADING) {
                rvState = AdState.LOADING;
                rewardedVideoAd.load(rvConfig.getRvUnitId());
            }
        }
    }

    /**
     * Reloads only the history for the ongoing and complete tabs, behind the main loading overlay.
     * On success it swaps in the reply's lists as received, without the ad-type filter used in
     * fetchHistory, marks attended campaigns still on offer with valid status 0, sorts both lists
     * newest first and asks the two history fragments to redraw. A failure only hides the overlay.
     */
    private void refreshHistoryData() {
        setLoadingLayout(true);

        Executor<UserHistory> callHistory = NetworkClient.getApiService().getUserHistory(AdManager.getInstance().getEncodedFullUserId(offerwallUnitId));
        NetworkClient.getInstance().enqueue(callHistory, new Callback<UserHistory>() {
            @Override
            public void onFailure(Executor<UserHistory> call, Throwable t) {
                if (!isAlive) {
                    return;
                }
                setLoadingLayout(false);
            }

            @Override
            public void onResponse(Executor<UserHistory> call, Response<UserHistory> response) {
                if (!isAlive) {
                    return;
                }
                if (response.isSuccessful()) {
                    userHistory = response.body();

                    if (userHistory != null) {
                        if (userHistory.getAttendOfferwallList() != null) {
                            attendCampaigns = userHistory.getAttendOfferwallList();
                        }
                        if (userHistory.getDoneOfferwallList() != null) {
                            doneCampaigns = userHistory.getDoneOfferwallList();
                        }
                    }
                    // Lookup maps keyed by sponsorship item id and by campaign group id, built
                    // from the current raw replies.
                    Map<Integer, SponsorshipItem> tempSponsorshipMapForRecommend = new HashMap<>();
                    Map<Integer, OfferwallItem> tempOfferwallMap = new HashMap<>();

                    //신규 리스트에서 골라내기
                    if (sponsorship != null && sponsorship.getItems() != null) {
                        for (SponsorshipItem item : sponsorship.getItems()) {
                            tempSponsorshipMapForRecommend.put(item.getItemId(), item);
                        }
                    }
                    if (offerwallInfo != null && offerwallInfo.getCampaignList() != null) {
                        for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                            tempOfferwallMap.put(item.getGroupId(), item);
                        }
                    }


                    // An attended entry still present in the current offers gets valid status 0. A
                    // non-rejoinable campaign is dropped from the map after its first match, so a
                    // later attended entry with the same group id keeps its status.
                    for (CampaignDone done : attendCampaigns) {
                        if (done.getSponsorshipItem() != null) {
                            if (tempSponsorshipMapForRecommend.containsKey(done.getSponsorshipItem().getItemId())) {
                                done.setValidStatus(0);
                            }
                        } else {
                            OfferwallItem offerwallItem = tempOfferwallMap.get(done.getGroupId());
                            if (offerwallItem != null) {
                                if (!offerwallItem.isRejoinable()) {
                                    tempOfferwallMap.remove(done.getGroupId());
                                }
                                done.setValidStatus(0);

                            }
                        }

                    }
                    // Both comparators put the largest time first, so the newest entries lead.
                    Collections.sort(attendCampaigns, attendTimeComparator);
                    Collections.sort(doneCampaigns, doneTimeComparator);


                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    if (fragmentList != null && fragmentList.size() > 0) {
                        for (int i = 0; i < fragmentList.size(); i++) {
                            Fragment fragment = fragmentList.get(i);

                            // Only fragments added under the ongoing or complete tag are redrawn;
                            // every fragment here was added with a tag by FragmentSwitcher.
                            if (fragment.getTag().equals(VIEW_ONGOING) || fragment.getTag().equals(VIEW_COMPLETE)) {
                                ((OfferwallDetailBase) fragment).onActionClick();
                            }
                        }
                    }
                }
                setLoadingLayout(false);
            }
        });
    }

    /**
     * Starts a full reload. The counter is set before the three requests go out, because each
     * reply decrements it and the last one triggers the merge. The lists are cleared first since
     * the merge appends to the per-type lists.
     */
    private void reloadAllLists() {
        pendingRequests = 3;

        cpiList.clear();
        cpeList.clear();
        cpaList.clear();
        cpsList.clear();
        sponsorshipSelected.clear();
        attendCampaigns.clear();
        doneCampaigns.clear();

        fetchSponsorships(spExcludeTags);
        fetchOfferwallList(excludedAdTypes);
        fetchHistory();
        setLoadingLayout(true);
    }

    /**
     * Loads the user history for the initial merge. Both lists are filtered to offerwall and
     * sponsorship entries, and each kept entry's ad type is copied onto its nested sponsorship
     * item so later type checks on the item work. In dev server mode each title gets a debug
     * suffix. Success and failure both end in onLoadFinished.
     */
    private void fetchHistory() {
        Executor<UserHistory> callHistory = NetworkClient.getApiService().getUserHistory(AdManager.getInstance().getEncodedFullUserId(offerwallUnitId));
        NetworkClient.getInstance().enqueue(callHistory, new Callback<UserHistory>() {
            @Override
            public void onFailure(Executor<UserHistory> call, Throwable t) {
                if (!isAlive) {
                    return;
                }
                onLoadFinished();
            }

            @Override
            public void onResponse(Executor<UserHistory> call, Response<UserHistory> response) {
                if (!isAlive) {
                    return;
                }
                if (response.isSuccessful()) {
                    userHistory = response.body();

                    if (userHistory != null) {
                        if (userHistory.getAttendOfferwallList() != null) {
                            List<CampaignDone> rawListOfferwallAttend = new ArrayList<>();
                            for (CampaignDone item : userHistory.getAttendOfferwallList()) {
                                if (DevUtils.checkDevServerModeSetting()) {
                                    int sponsorshipId = -1;
                                    if (item.getSponsorshipItem() != null) {
                                        sponsorshipId = item.getSponsorshipItem().getItemId();
                                    }
                                    item.setTitle(item.getTitle() + "{" + item.getAdType() + ", " + item.getGroupId() + ", " + item.getCampaignKey() + ", " + sponsorshipId + ", " + item.getNetwork() + ", " + item.isRejoinable() + "}");
                                }
                                if (item.getAdType() != null && (AdType.isOfferwall(item.getAdType()) || AdType.isSponsorship(item.getAdType()))) {
                                    if (item.getSponsorshipItem() != null && item.getAdType() != null) {
                                        item.getSponsorshipItem().setAdType(item.getAdType());
                                    }
                                    rawListOfferwallAttend.add(item);
                                }
                            }
                            userHistory.setAttendOfferwallList(rawListOfferwallAttend);
                        }
                        if (userHistory.getDoneOfferwallList() != null) {
                            List<CampaignDone> rawListOfferwallDone = new ArrayList<>();
                            for (CampaignDone item : userHistory.getDoneOfferwallList()) {
                                if (DevUtils.checkDevServerModeSetting()) {
                                    int sponsorshipId = -1;
                                    if (item.getSponsorshipItem() != null) {
                                        sponsorshipId = item.getSponsorshipItem().getItemId();
                                    }
                                    item.setTitle(item.getTitle() + "{" + item.getAdType() + ", " + item.getGroupId() + ", " + item.getCampaignKey() + ", " + sponsorshipId + ", " + item.getNetwork() + ", " + item.isRejoinable() + "}");
                                }
                                if (item.getAdType() != null && (AdType.isOfferwall(item.getAdType()) || AdType.isSponsorship(item.getAdType()))) {
                                    if (item.getSponsorshipItem() != null && item.getAdType() != null) {
                                        item.getSponsorshipItem().setAdType(item.getAdType());
                                    }
                                    rawListOfferwallDone.add(item);
                                }
                            }
                            userHistory.setDoneOfferwallList(rawListOfferwallDone);
                        }

                    }
                }
                onLoadFinished();
            }
        });
    }


    /**
     * When a tap is already waiting on a running load, only the spinner is shown; otherwise the
     * manager is asked to refresh the unit.
     */
    private void requestRvShow() {
        if (showPending && rvState == AdState.LOADING) {
            setLoadingVisible(true);
            return;
        }

        rewardedAdController.refreshRvUnit(rvConfig.getRvUnitId());
    }

    /**
     * Called when the 60-second session window ends. It saves the dwell time of the current tab,
     * starts a new window from now and restarts the timer, so a tab kept open for three minutes is
     * saved three times. The scroll window restarts only if a scroll had already begun.
     */
    private void logTabChange() {
        if (fragmentSwitcher != null && !TextUtils.isEmpty(fragmentSwitcher.getCurrentTag()) && !TextUtils.isEmpty(getRefererTab())) {
            logTabDuration(getRefererTab());
            visibleStartMs = System.currentTimeMillis();
            tabStartMs = System.currentTimeMillis();
            if (scrollStartMs != 0) {
                scrollStartMs = System.currentTimeMillis();
            }
            pausedClickMs = 0;
            pausedScrollMs = 0;
            timeLeftSec = 60;
            startSessionTimer();
        }
    }

    /**
     * Fades the extended button from transparent to opaque over 300 ms; the attached listener does
     * nothing.
     */
    private void fadeInButton() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(extendedRvButton, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeIn);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Static so other screens can ask for a history switch on the next onResume.
     */
    public static void markRefreshPending() {
        refreshPending = true;
    }


    /**
     * Reverse of fadeInButton: opaque to transparent over 300 ms.
     */
    private void fadeOutButton() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(extendedRvButton, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOut);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Redraws the floating button for the current state. Nothing happens while the main loading
     * overlay is up; initDefaultTab calls this again once the overlay is hidden.
     */
    private void updateRvButtons() {

        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        switch (rvState) {
            // No ad to offer: both buttons hide and the attention image shows instead.
            case NO_FILL:
                completedAttention.setVisibility(View.VISIBLE);
                extendedRvButton.setVisibility(View.GONE);
                shrunkRvButton.setVisibility(View.GONE);
                break;
            case OFFERWALL_RV_INFO_LOADED:
            case LOADING:
            case LOAD_SUCCESS:
            case UNEXPECTED_LOAD_FAILURE:
            case LOAD_OR_SHOW_FAILURE:
                // Countdowns own the button while they run; otherwise the text is redrawn and any
                // stored error is handled again.
                if (!rvTimerActive) {
                    updateRvFloating(rvInfo);
                    if (rvError != null) handleRvError(rvError);
                }
                break;
            // The cool-down drives the text; the extended button is only made visible again if a
            // collapse had hidden it.
            case TIME_LIMITED:
                setRvButtonsEnabled(false);
                if (extendedRvButton.getVisibility() == View.INVISIBLE) {
                    extendedRvButton.setVisibility(View.VISIBLE);
                }
                break;
            case NETWORK_ERROR:
                // Hides the section and nulls the config, so isRvEnabled is false from here on.
                applyRvInfo(null);
                rvConfig = null;
                break;
            default:
                break;
        }


    }

    /**
     * Handles a tap on either button. showPending is set first so a load finishing later shows the
     * ad without another tap. A ready ad is shown at once, a stored error is surfaced, and
     * otherwise a refresh is requested.
     */
    private void showRvOrRetry() {
        if (!isRvEnabled()) {
            return;
        }
        showPending = true;
        if (isRvLoaded() && rvState == AdState.LOAD_SUCCESS) {
            rewardedVideoAd.show();
        } else {
            if (rvError != null) {
                handleRvFailure();
            } else {
                requestRvShow();
            }
        }
    }

    /**
     * Ends a waiting tap after a failure: spinner off, buttons back, a dialog for the two failure
     * states, and a new attempt after a load-or-show failure. Other states get no dialog. rvError
     * is cleared so the next tap requests again.
     */
    private void handleRvFailure() {
        showPending = false;
        setLoadingVisible(false);
        showRvFloating(true);

        if (rvState == AdState.LOAD_OR_SHOW_FAILURE) {
            OfferwallNavigator.showLoadFailDialog(this);
            requestRvShow();

        } else if (rvState == AdState.UNEXPECTED_LOAD_FAILURE) {
            OfferwallNavigator.showLoadErrorDialog(this, rvError);
        }

        rvError = null;
    }

    /**
     * Builds a fresh timer from timeLeftSec each time, so after a pause with 23 s left the new
     * timer runs 23 s; timerStarted makes a second call a no-op.
     */
    private void startSessionTimer() {
        if (timerStarted)
            return;
        createSessionTimer(timeLeftSec);
        sessionTimer.start();
        timerStarted = true;
    }


    /**
     * timeLeftSec keeps its last tick value for the next startSessionTimer.
     */
    private void cancelSessionTimer() {
        if (!timerStarted)
            return;
        sessionTimer.cancel();
        timerStarted = false;
    }

    /**
     * Persists the unit id and user id under the shared keys.
     */
    private void saveSharedIds() {
        Utils.saveString(this, SHARED_OFFERWALL_UNIT_ID, offerwallUnitId);
        Utils.saveString(this, SHARED_OFFERWALL_ID, AdManager.getInstance().getBase64UserId());
    }

    /**
     * onPause and onStop both call this; clearing visibleStartMs makes the second call a no-op.
     */
    private void pauseTracking() {
        if (visibleStartMs != 0L) {
            cancelSessionTimer();
            pausedAtMs = System.currentTimeMillis();
            visibleStartMs = 0;
        }
    }

    /**
     * Adds the paused time to the totals that logTabDuration subtracts, so a 5,000 ms pause adds
     * 5,000 to pausedClickMs and, if a scroll had begun, to pausedScrollMs. It acts only after a
     * matching pauseTracking.
     */
    private void resumeTracking() {
        if (pausedAtMs != 0L) {
            startSessionTimer();
            pausedClickMs += System.currentTimeMillis() - pausedAtMs;

            if (scrollStartMs != 0L) {
                pausedScrollMs += System.currentTimeMillis() - pausedAtMs;
            }
            pausedAtMs = 0;
            visibleStartMs = System.currentTimeMillis();
        }
    }

    /**
     * Off when no config arrived or after a network error nulled it.
     */
    public boolean isRvEnabled() {
        return rvConfig != null && rvConfig.isRvUse();
    }

    /**
     * Applies choices made on other screens and runs on every onResume. It returns early unless an
     * item, a sponsorship or a full replacement pair is waiting. Each list gets at most one
     * change: the first item with the selected group id is removed, or the first with the replaced
     * group id is swapped for the replacement at the same index. Afterwards fragments are told to
     * show details or redraw, and all six static slots are cleared.
     */
    public void applyPendingSelection() {
        if (selectedItem == null && selectedSponsorship == null && (replacementItem == null || replacedItem == null)) {
            return;
        }

        for (OfferwallItem item : cpiList) {
            if (selectedItem != null && item.getGroupId() == selectedItem.getGroupId()) {
                cpiList.remove(item);
                // Breaking right after changing the list ends the for-each loop before its
                // iterator is used again on the modified list.
                break;
            }
            if (replacedItem != null && item.getGroupId() == replacedItem.getGroupId()) {
                int index = cpiList.indexOf(item);
                cpiList.remove(index);
                cpiList.add(index, replacementItem);
                break;
            }
        }
        for (OfferwallItem item : cpeList) {
            if (selectedItem != null && item.getGroupId() == selectedItem.getGroupId()) {
                cpeList.remove(item);
                break;
            }
            if (replacedItem != null && item.getGroupId() == replacedItem.getGroupId()) {
                int index = cpeList.indexOf(item);
                cpeList.remove(index);
                cpeList.add(index, replacementItem);
                break;
            }
        }

        for (OfferwallItem item : cpaList) {
            if (selectedItem != null && item.getGroupId() == selectedItem.getGroupId()) {
                cpaList.remove(item);
                break;
            }
            if (replacedItem != null && item.getGroupId() == replacedItem.getGroupId()) {
                int index = cpaList.indexOf(item);
                cpaList.remove(index);
                cpaList.add(index, replacementItem);
                break;
            }
        }
        for (OfferwallItem item : cpsList) {
            if (selectedItem != null && item.getGroupId() == selectedItem.getGroupId()) {
                cpsList.remove(item);
                break;
            }
            if (replacedItem != null && item.getGroupId() == replacedItem.getGroupId()) {
                int index = cpsList.indexOf(item);
                cpsList.remove(index);
                cpsList.add(index, replacementItem);
                break;
            }
        }

        // A pick made from the recommend tab is also dropped from the raw campaign reply.
        if (selectedRecommendItem != null && offerwallInfo != null) {
            for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                if (item.getGroupId() == selectedRecommendItem.getGroupId()) {
                    offerwallInfo.getCampaignList().remove(item);
                    break;
                }
            }
        }


        // A chosen sponsorship is removed wherever it was wrapped into a list, matched by item id;
        // with the pending flag it is also removed from the raw sponsorship reply.
        if (selectedSponsorship != null) {
            for (OfferwallItem item : cpiList) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == selectedSponsorship.getItemId()) {
                    cpiList.remove(item);
                    break;
                }
            }
            for (OfferwallItem item : cpeList) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == selectedSponsorship.getItemId()) {
                    cpeList.remove(item);
                    break;
                }
            }

            for (OfferwallItem item : cpaList) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == selectedSponsorship.getItemId()) {
                    cpaList.remove(item);
                    break;
                }
            }
            for (OfferwallItem item : cpsList) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == selectedSponsorship.getItemId()) {
                    cpsList.remove(item);
                    break;
                }
            }
            if (pendingSponsorship != null) {
                for (SponsorshipItem item : sponsorship.getItems()) {
                    if (item.getItemId() == pendingSponsorship.getItemId()) {
                        sponsorship.getItems().remove(item);
                        break;
                    }
                }
            }
        }

        // Wrapping the sponsorship as an OfferwallItem lets the fragment code below treat both
        // kinds of pick alike.
        if (selectedSponsorship != null) {
            selectedItem = new OfferwallItem(selectedSponsorship);
        }

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);

                // Only the four offerwall tab fragments react. The recommend tab opens the detail
                // of a sponsorship pick only when it was set with the pending flag, and other tabs
                // open the detail of a non-rejoinable pick. A rejoinable replacement just redraws
                // the list, while a non-rejoinable one opens its detail.
                if (fragment.getTag().equals(VIEW_RECOMMEND) || fragment.getTag().equals(VIEW_CPI) || fragment.getTag().equals(VIEW_EVENT) || fragment.getTag().equals(VIEW_CPA)) {
                    if (fragment.getTag().equals(VIEW_RECOMMEND) && selectedItem != null && selectedItem.getSponsorshipItem() != null) {
                        if (selectedSponsorship != null && pendingSponsorship != null) {
                            ((OfferwallDetailBase) fragment).showItemDetail(selectedItem);
                        }
                    } else if (selectedItem != null && !selectedItem.isRejoinable()) {
                        ((OfferwallDetailBase) fragment).showItemDetail(selectedItem);
                    }

                    if (replacementItem != null && replacedItem != null) {
                        if (replacementItem.isRejoinable()) {
                            ((OfferwallDetailBase) fragment).onActionClick();
                        } else {
                            ((OfferwallDetailBase) fragment).showItemDetail(replacementItem);
                        }
                    }
                }
            }

        }
        // Clearing the slots keeps the next onResume from applying the same choices again.
        replacedItem = null;
        replacementItem = null;
        selectedItem = null;
        selectedSponsorship = null;
        selectedRecommendItem = null;
        pendingSponsorship = null;
    }


    /**
     * Routes every tagged click on the screen by its view tag; untagged views are ignored. A
     * sub-menu entry first becomes the only checked one in its row, then its tab opens. The
     * history top tab also reloads the history when refreshes were queued through
     * incrementPendingCount.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();

        if (TextUtils.isEmpty(tag))
            return;

        switch (tag) {

            case VIEW_RECOMMEND:
            case VIEW_CPI:
            case VIEW_EVENT:
            case VIEW_CPA:
            case VIEW_ONGOING:
            case VIEW_COMPLETE:
            case VIEW_HELP:
                subMenu.checkSelected(v);
                showTab(tag);
                break;
            case TAG_OFFERWALL_RV:
                showRvOrRetry();
                break;
            case TAG_TAB_OFFERWALL: {
                selectTab(tag);
                break;
            }
            case TAG_TAB_HISTORY: {
                selectTab(tag);
                refreshHistoryIfPending();
                break;
            }
            case TAG_CLOSE: {
                finish();
                break;
            }
            default:
                break;

        }

    }

    /**
     * Startup. It finishes at once when AdManager has no init activity or when no unit id can be
     * found. Deep links go through fetchUnitInfo, while a normal start reads unit info, unit id,
     * excluded types and rewarded-video config from the extras. The list loads and the
     * rewarded-video setup wait for a granted entry check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AdManager.getInstance().hasInitActivity()) {
            finish();
            return;
        }
        isAlive = true;
        fragmentSwitcher = new FragmentSwitcher(this);
        subMenu = new SubMenuController(this);
        clickCounter = new ClickCounter(this);
        Uri uri = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && uri != null) { // Deep Link 로 sponsorshipId 를 얻은 경우
            parseDeepLink(uri);
            if (TextUtils.isEmpty(offerwallUnitId)) {
                finish();
                return;
            }
            fetchUnitInfo();
            try {
                // Only whether the last path segment parses as an integer matters here; the value
                // is discarded, and a failure shows the inactive-sponsorship dialog while unit
                // info still loads.
                String[] pathSplits = uri.getPath().replaceFirst("/", "").split("/");
                String sponsorshipId = pathSplits[pathSplits.length - 1];
                Integer.parseInt(sponsorshipId);
            } catch (Exception e) {
                OfferwallNavigator.showSponsorshipInactiveDialog(this);
            }
            return; // 딥링크로 들어오면 onCreate() fetchUnitInfo() 이후에 다른 로직을 진행하지 않고 종료한다.
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            unitInfo = (OfferwallUnitInfo) getIntent().getSerializableExtra("BUNDLE_OFFERWALL_UNIT_INFO");
            offerwallUnitId = getIntent().getStringExtra("BUNDLE_UNIT_ID");

            // Each excluded type goes into both lists, plain and with the SP_ prefix.
            ArrayList<String> rawExcludedAdTypes = (ArrayList<String>) getIntent().getSerializableExtra("BUNDLE_EXCLUDE_AD_TYPE_LIST");
            for (String adType : rawExcludedAdTypes) {
                spExcludeTags.add("SP_" + adType);
                excludedAdTypes.add(adType);
            }

            rvConfig = (OfferwallUnitInfo.RVConfig) getIntent().getSerializableExtra("BUNDLE_OFFERWALL_RV_CONFIG");
        }
        if (TextUtils.isEmpty(offerwallUnitId)) {
            finish();
            return;
        }

        // Views must exist before the entry check, since the granted branch and the loads it
        // starts update them.
        initViews();
        validateEntry(granted -> {
            if (granted) {
                startRefreshAndSave();
                reloadAllLists();
                if (isRvEnabled()) {
                    initRewardedVideo();
                    requestRvShow();
                }
                setStatusBarColor(this);
            }
        });
    }

    /**
     * isAlive goes false first so callbacks still in flight return early. The rest saves the
     * current tab's dwell time, logs the whole offerwall duration, resets the offerwall
     * preferences and stops both timer fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
        // Detaching the listeners and the config stops rewarded-video callbacks into this finished
        // activity.
        if (rewardedAdController != null) {
            rewardedAdController.setTemporaryListener(null);
            rewardedAdController.setOfferwallListener(null);
            rewardedAdController.setOfferwallConfig(null);
        }
        if (clickCounter != null) {
            clickCounter.resetAdFlag();
        }
        logTabDuration(getRefererTab());
        OfferwallPrefs.logOfferwallDuration(this, true);
        OfferwallPrefs.resetAll(this);
        if (sessionTimer != null) {
            cancelSessionTimer();
            sessionTimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();

            refreshTimer = null;
        }
    }

    /**
     * A new intent replaces this instance: it finishes and starts again with the new intent, so a
     * second deep link runs through onCreate from scratch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops counting dwell time while the screen is not in front.
        pauseTracking();
    }

    /**
     * Runs each time the screen comes back. Choices made elsewhere are applied first, then dwell
     * tracking resumes. A queued history request switches to the ongoing entry and hides the
     * floating button, and queued refreshes reload the history when a history entry is showing.
     * For rewarded video it retries once the no-fill wait has passed while stopped, or reloads an
     * ad loaded over an hour ago.
     */
    @Override
    protected void onResume() {
        super.onResume();

        applyPendingSelection();
        resumeTracking();
        if (refreshPending) {
            refreshPending = false;
            highlightHistoryTab();
            subMenu.showHistorySubMenu();
            subMenu.selectSubMenu(VIEW_ONGOING);
            if (isRvEnabled()) {
                rvFloatingSection.setVisibility(View.GONE);
            }
        }

        // getCurrentTag is never null here; it starts as an empty string, which matches no case.
        if (fragmentSwitcher != null && pendingShowCount > 0) {
            String currentTab = fragmentSwitcher.getCurrentTag();
            switch (currentTab) {
                case VIEW_ONGOING:
                case VIEW_COMPLETE:
                case VIEW_HELP: {
                    refreshHistoryIfPending();
                    break;
                }

            }
        }

        if (isRvEnabled()) {
            // Enough time passed while stopped that the no-fill countdown would have ended, and
            // its onFinish skipped the request because wasStopped was set, so the state is reset
            // and the unit requested again.
            if (wasStopped && isShowRetryDue()) {
                rvTimerActive = false;
                rvState = AdState.INITIALIZED;
                requestRvShow();
            } else if (isRvLoadStale()) {
                loadRvIfNeeded();
            }
            wasStopped = false;
            pauseStartMs = 0;
            // The remaining refresh time is kept only while a no-fill countdown is still running;
            // otherwise it is zeroed.
            if (!rvTimerActive || rvState != AdState.NO_FILL) {
                refreshRemainingMs = 0;
            }
        }


    }

    /**
     * Besides pausing tracking, it records the stop time only while the no-fill countdown runs;
     * wasStopped then keeps that countdown's onFinish from requesting, and onResume decides
     * instead.
     */
    @Override
    protected void onStop() {
        super.onStop();

        pauseTracking();
        if (rvTimerActive && rvState == AdState.NO_FILL) {
            pauseStartMs = System.currentTimeMillis();
            wasStopped = true;
        }

    }

    /**
     * Opens the first tab once the lists are merged, choosing the first config entry marked as
     * default. Afterwards every tab fragment redraws from the merged lists, the loading overlay
     * goes away and the floating button appears.
     */
    private void initDefaultTab() {

        String fragmentToShow = "";
        if (unitInfo.getOfferwallDefaultConfig() != null) {
            for (OfferwallDefaultConfig config : unitInfo.getOfferwallDefaultConfig()) {
                if (config.getDefaultTab()) {
                    // Names become strings such as "CPETab". CPI and CPE open VIEW_CPI and CPS
                    // opens VIEW_EVENT. Any other name falls back to the recommend tab.
                    fragmentToShow = config.getName() + "Tab";
                    break;
                }
            }
        } else {
            // With no config the recommend tab opens here and again through the default case
            // below; the second call opens no fragment and counts nothing, because the switcher
            // ignores the tab already shown.
            showTab(VIEW_RECOMMEND);
        }

        switch (fragmentToShow) {
            case "CPITab":
            case "CPETab":
                subMenu.checkChildren(VIEW_CPI);
                showTab(VIEW_CPI);
                break;
            case "CPATab":
                subMenu.checkChildren(VIEW_CPA);
                showTab(VIEW_CPA);
                break;
            case "CPSTab":
                subMenu.checkChildren(VIEW_EVENT);
                showTab(VIEW_EVENT);
                break;
            default:
                subMenu.checkChildren(VIEW_RECOMMEND);
                showTab(VIEW_RECOMMEND);
                break;
        }


        // Each tab fragment redraws from the lists just merged.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment instanceof OfferwallDetailBase) {
                    ((OfferwallDetailBase) fragment).onActionClick();
                }
            }
        }
        setLoadingLayout(false);
        // The floating button needs the overlay hidden first, since updateRvButtons returns early
        // while it shows.
        if (isRvEnabled() && (loadingLayout.getVisibility() == View.GONE)) {
            rvFloatingSection.setVisibility(View.VISIBLE);
            updateRvButtons();

        }
    }


    /**
     * Adds the current window to the running totals and saves them under the tab's keys. Example:
     * 5,000 ms were stored for the tab, the window began 10,000 ms ago and 2,000 ms of it were
     * paused, so clickDwellMs becomes 13,000. Scroll time counts only once a scroll began. An
     * unknown or empty tab updates the totals but saves nothing.
     */
    private void logTabDuration(String tab) {
        clickDwellMs += System.currentTimeMillis() - tabStartMs - pausedClickMs;

        if (scrollStartMs != 0) {
            scrollDwellMs += System.currentTimeMillis() - scrollStartMs - pausedScrollMs;
        }

        switch (tab) {
            case VIEW_RECOMMEND:
                OfferwallPrefs.saveLongPair(this, SHARED_OFFERWALL_CLICK_DT_1, clickDwellMs, SHARED_OFFERWALL_SCROLL_DT_1, scrollDwellMs);
                break;
            case VIEW_CPI:
                OfferwallPrefs.saveLongPair(this, SHARED_OFFERWALL_CLICK_DT_2, clickDwellMs, SHARED_OFFERWALL_SCROLL_DT_2, scrollDwellMs);
                break;
            case VIEW_CPA:
                OfferwallPrefs.saveLongPair(this, SHARED_OFFERWALL_CLICK_DT_3, clickDwellMs, SHARED_OFFERWALL_SCROLL_DT_3, scrollDwellMs);
                break;
            case VIEW_EVENT:
                OfferwallPrefs.saveLongPair(this, SHARED_OFFERWALL_CLICK_DT_4, clickDwellMs, SHARED_OFFERWALL_SCROLL_DT_4, scrollDwellMs);
                break;
            case VIEW_ONGOING:
                OfferwallPrefs.saveLongPair(this, SHARED_OFFERWALL_CLICK_DT_5, clickDwellMs, SHARED_OFFERWALL_SCROLL_DT_5, scrollDwellMs);
                break;
            case VIEW_COMPLETE:
                OfferwallPrefs.saveLongPair(this, SHARED_OFFERWALL_CLICK_DT_6, clickDwellMs, SHARED_OFFERWALL_SCROLL_DT_6, scrollDwellMs);
                break;
            case VIEW_HELP:
                OfferwallPrefs.saveLongPair(this, SHARED_OFFERWALL_CLICK_DT_7, clickDwellMs, SHARED_OFFERWALL_SCROLL_DT_7, scrollDwellMs);
                break;
            default:
                break;
        }
    }

    /**
     * Installer and model come from the user agent helper and go into the entry check.
     */
    private String getInstallerName() {
        return Utils.getUserAgent(this).getInstallerName();
    }

    private String getDeviceModel() {
        return Utils.getUserAgent(this).getModel();
    }


    /**
     * Fetched once from AdManager and cached in the field.
     */
    private RewardedVideoAd getRewardedVideoAd() {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = AdManager.getInstance().getRewardedVideoAdInstance(this);
        }
        return rewardedVideoAd;
    }

    /**
     * Deep-link start: loads unit info for the unit id from the link. Only a successful reply for
     * an active unit that passes the family policy is used; it then sets the user segment and
     * theme and runs the same setup as a normal start, except that the rewarded-video config comes
     * from the reply. Every other outcome shows an error dialog with its own error code.
     */
    private void fetchUnitInfo() {
        String encodedUserId = AdManager.getInstance().getEncodedFullUserId(offerwallUnitId);
        Executor<OfferwallUnitInfo> callOfferwallUnitInfo = NetworkClient.getApiService().getOfferwallUnitInfo(offerwallUnitId, AdManager.getInstance().getChildYn(), encodedUserId);
        NetworkClient.getInstance().enqueue(callOfferwallUnitInfo, new Callback<OfferwallUnitInfo>() {
            @Override
            public void onFailure(Executor<OfferwallUnitInfo> call, Throwable t) {
                OfferwallNavigator.showAdiscopeErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.NETWORK_ERROR);
                DebugLog.logDebug("유닛 정보 받아오기 실패 - " + AdiscopeError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Executor<OfferwallUnitInfo> call, Response<OfferwallUnitInfo> response) {
                // 정상 처리
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isUnitActive()) {
                        if (response.body().isAllowedFamilyPolicy()) {
                            unitInfo = response.body();
                            AdManager.getInstance().setUserSegment(unitInfo.getGuid());
                            ThemeManager.setTheme(unitInfo.getApiOfferwallThemeType());
                            DebugLog.logDebug("getOfferwallUnitInfo() => onResponse: offerwallUnitInfo =" + unitInfo);


                            if (TextUtils.isEmpty(offerwallUnitId)) {
                                finish();
                                return;
                            }
                            initViews();
                            validateEntry(granted -> {
                                if (granted) {
                                    startRefreshAndSave();
                                    reloadAllLists();
                                    if (unitInfo.getRvConfig() != null) {
                                        rvConfig = unitInfo.getRvConfig();
                                    }
                                    if (isRvEnabled()) {
                                        initRewardedVideo();
                                        requestRvShow();
                                    }
                                    setStatusBarColor(AdvancedOfferwallActivity.this);
                                }
                            });
                        } else {
                            // family policy 부적합
                            OfferwallNavigator.showAdiscopeErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.GOOGLE_FAMILY_ERROR);
                            DebugLog.logDebug("유닛 정보 받아오기 실패 - " + AdiscopeError.GOOGLE_FAMILY_ERROR);
                        }
                    } else {
                        // is Unit Active = false
                        OfferwallNavigator.showAdiscopeErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.SERVER_SETTING_ERROR);
                        DebugLog.logDebug("유닛 정보 받아오기 실패 - " + AdiscopeError.SERVER_SETTING_ERROR);
                    }
                } else {
                    OfferwallNavigator.showAdiscopeErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.INTERNAL_ERROR);
                    DebugLog.logDebug("유닛 정보 받아오기 실패 - " + AdiscopeError.INTERNAL_ERROR);
                }

            }
        });
    }

    /**
     * Static accessor for the unit id this screen was started with.
     */
    public static String getUnitId() {
        return offerwallUnitId;
    }

    /**
     * Static so other screens can queue a history refresh.
     */
    public static void incrementPendingCount() {
        pendingShowCount++;
    }


    /**
     * Builds the session timer without starting it; showTab starts it through resetTabTiming when
     * the first tab opens. Then the ids are saved.
     */
    private void startRefreshAndSave() {
        createSessionTimer(timeLeftSec);
        saveSharedIds();
    }

    /**
     * These getters hand out the live fields, not copies, so fragments see each merge and each
     * change made by applyPendingSelection.
     */
    public List<CampaignDone> getAttendCampaigns() {
        return attendCampaigns;
    }

    public List<CampaignDone> getDoneCampaigns() {
        return doneCampaigns;
    }

    public List<OfferwallItem> getCpaList() {
        return cpaList;
    }

    public List<OfferwallItem> getCpeList() {
        return cpeList;
    }

    public List<OfferwallItem> getCpiList() {
        return cpiList;
    }

    public List<OfferwallItem> getCpsList() {
        return cpsList;
    }

    public ArrayList<String> getExcludedAdTypes() {
        return excludedAdTypes;
    }

    public OfferwallUnitInfo getUnitInfo() {
        return unitInfo;
    }

    public String getRefererTab() {
        return refererTab;
    }

    public ArrayList<String> getSpExcludeTags() {
        return spExcludeTags;
    }

    public List<SponsorshipItem> getSponsorshipList() {
        return sponsorshipSelected;
    }

    /**
     * Sums the reward amounts of all four lists as a long, wrapped sponsorship items included; 100
     * and 50 in CPE plus 30 in CPA give 180.
     */
    public long getTotalReward() {
        long[] total = new long[]{0};

        for (OfferwallItem item : cpeList) {
            total[0] += item.getRewardAmount();
        }
        for (OfferwallItem item : cpiList) {
            total[0] += item.getRewardAmount();
        }
        for (OfferwallItem item : cpaList) {
            total[0] += item.getRewardAmount();
        }
        for (OfferwallItem item : cpsList) {
            total[0] += item.getRewardAmount();
        }

        return total[0];
    }

    /**
     * The spinner over the rewarded-video area, separate from the main loading overlay.
     */
    private void setLoadingVisible(boolean visible) {
        rvLoadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the top tab: highlights it, shows its sub-menu row, which reopens that row's
     * checked entry, and shows the floating button only on the offerwall tab and not after an
     * unexpected load failure.
     */
    private void selectTab(String tab) {

        if (tab.equals(TAG_TAB_OFFERWALL)) {
            highlightOfferwallTab();
            subMenu.showOfferwallSubMenu();
            if (isRvEnabled() && rvState != AdState.UNEXPECTED_LOAD_FAILURE) {
                rvFloatingSection.setVisibility(View.VISIBLE);
            }
        } else if (tab.equals(TAG_TAB_HISTORY)) {
            highlightHistoryTab();
            subMenu.showHistorySubMenu();
            if (isRvEnabled()) {
                rvFloatingSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animates the extended button for an action code passed by the caller. Nothing happens unless
     * rewarded video is on, info is present, the spinner is hidden and the unit is not no-fill.
     * While first showing or counting down, 0 fades in and 2 fades out; otherwise a unit with
     * frequency cap 0 collapses to the shrunk button, and any other cap fades in on 0 and out on
     * 1.
     */
    public void showRvFloatingButton(int action) {
        if (isRvEnabled() && rvInfo != null && rvLoadingLayout.getVisibility() != View.VISIBLE) {
            if (rvInfo.isNoFill()) {
                return;
            }
            completedAttention.setVisibility(View.GONE);
            if (rvFirstShow || rvTimerActive) {
                if (action == 0) {
                    fadeInButton();
                } else if (action == 2) {
                    fadeOutButton();
                }
            } else {
                if (rvInfo.getUnitFrequencyCap() == 0) {
                    extendedRvButton.setVisibility(View.INVISIBLE);
                    shrunkRvButton.setVisibility(View.VISIBLE);
                } else {
                    if (action == 0) {
                        fadeInButton();
                    } else if (action == 1) {
                        fadeOutButton();
                    }
                }
            }
        }
    }


    /**
     * These four codes mark an unexpected load failure in handleRvError.
     */
    private boolean isRetryableError(int code) {
        return code == AdiscopeError.INTERNAL_ERROR.getCode() || code == AdiscopeError.INVALID_REQUEST.getCode() || code == AdiscopeError.NETWORK_ERROR.getCode() || code == AdiscopeError.SHOW_CALLED_BEFORE_LOAD.getCode();
    }

    /**
     * Opens a tab and does its bookkeeping. The previous tab's dwell time is saved first. The
     * switcher returns an empty string for a repeat or empty tag, and then timing is not reset and
     * nothing is counted. The first call, the startup tab, is never counted; after it, the first
     * five tab changes are stored in order and each change adds a tap. Ongoing and complete also
     * reload the history.
     */
    private void showTab(String tab) {
        String previousTab = fragmentSwitcher.getCurrentTag();
        if (!TextUtils.isEmpty(previousTab) && !tab.equals(previousTab)) {
            logTabDuration(previousTab);
        }

        String currentTab = fragmentSwitcher.showOrCreateFragment(tab);

        setRefererTab(tab);
        if (!TextUtils.isEmpty(currentTab)) {
            resetTabTiming(currentTab);
        }

        if (firstTabSelection) {
            firstTabSelection = false;
            return;
        }

        if (shownTabCount < 5 && !TextUtils.isEmpty(currentTab)) {
            // Pre-increment stores the first counted visit in slot 1 and stops after slot 5.
            OfferwallPrefs.saveTabOrderAt(this, ++shownTabCount, currentTab);
        }

        switch (currentTab) {
            case VIEW_RECOMMEND:
                clickCounter.recordRecommendClick();
                break;
            case VIEW_CPI:
                clickCounter.recordInstallClick();
                break;
            case VIEW_EVENT:
                clickCounter.recordCpsClick();
                break;
            case VIEW_CPA:
                clickCounter.recordCpaClick();
                break;
            case VIEW_ONGOING:
                clickCounter.recordOngoingClick();
                refreshHistoryData();
                break;
            case VIEW_COMPLETE:
                clickCounter.recordCompleteClick();
                refreshHistoryData();
                break;
            case VIEW_HELP:
                clickCounter.recordHelpClick();
                break;
            default:
                break;

        }
    }


    /**
     * Queues one offerwallView report: success adds the user id, and failure adds the server's
     * code and texts, with null texts sent as empty strings.
     */
    private void sendViewResult(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("unitId", offerwallUnitId);
        bundle.putInt("result", success ? 1 : 0);

        if (success) {
            bundle.putString("userId", AdManager.getInstance().getBase64UserId());
        } else if (validationResult != null) {
            bundle.putInt("code", validationResult.getCode());
            bundle.putString("message", (validationResult.getMessage() != null ? validationResult.getMessage() : ""));
            bundle.putString("clientTitle", (validationResult.getClientTitle() != null ? validationResult.getClientTitle() : ""));
            bundle.putString("clientMessage", (validationResult.getClientMessage() != null ? validationResult.getClientMessage() : ""));
        }

        ReportQueueManager.getInstance().addReport("offerwallView", bundle);

    }


    /**
     * Paints the status bar in the theme's base colour on API 21 and up; the window flag makes the
     * window draw the bar background so the colour shows.
     */
    private void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeManager.getBaseColor(this));
        }
    }

    /**
     * Queues a failed offerwallView report with localized texts: 1 uses the server-error strings
     * and "Network error", 2 the unknown-error strings and "Unknown error", and any other value
     * sends empty texts. The dialog itself is shown by the caller.
     */
    private void sendErrorDialog(int condition) {
        String clientTitle = "";
        String clientMessage = "";
        String errorMessage = "";

        switch (condition) {
            case 1:
                clientTitle = getString(ResId.getStringId(this, "nps_offerwall_dialog_server_error_text1"));
                clientMessage = getString(ResId.getStringId(this, "nps_offerwall_dialog_server_error_text2"));
                errorMessage = "Network error";
                break;

            case 2:
                clientTitle = getString(ResId.getStringId(this, "nps_offerwall_dialog_unknown_error_text1"));
                clientMessage = getString(ResId.getStringId(this, "nps_offerwall_dialog_unknown_error_text2"));
                errorMessage = "Unknown error";
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("unitId", offerwallUnitId);
        bundle.putInt("result", 0);
        bundle.putString("clientTitle", clientTitle);
        bundle.putString("clientMessage", clientMessage);
        bundle.putString("message", errorMessage);
        ReportQueueManager.getInstance().addReport("offerwallView", bundle);
    }

    /**
     * Applies new unit info. Null hides the section and disables rewarded video for good by
     * nulling the config. Otherwise the info's flags pick the state: time-limited starts the
     * cool-down, no-fill starts the refresh countdown, anything else is loaded info. Then the
     * buttons redraw, and loadRvIfNeeded runs unless the unit is no-fill.
     */
    private void applyRvInfo(OfferwallRVInfo data) {
        if (rvInfo != null) {
            rvInfo = null;
        }
        if (data == null) {
            rvFloatingSection.setVisibility(View.GONE);
            rvState = AdState.NETWORK_ERROR;
            rvConfig = null;
            return;
        }
        rvInfo = data;

        if (rvInfo.isTimeLimited()) {
            rvState = AdState.TIME_LIMITED;
            startLimitedTimer(data);

        } else if (rvInfo.isNoFill()) {
            rvState = AdState.NO_FILL;
            startRefreshTimer(data);

        } else {
            rvState = AdState.OFFERWALL_RV_INFO_LOADED;
        }


        updateRvButtons();
        if (!rvInfo.isNoFill()) {
            loadRvIfNeeded();
        }
    }

    /**
     * Each finished list request calls this, and only the one that brings the counter to zero
     * continues. The merge runs on a new single-thread executor, and get() blocks until it ends,
     * so initDefaultTab always sees merged lists. Any exception from the merge or the wait skips
     * initDefaultTab.
     */
    private void onLoadFinished() {
        if (--pendingRequests == 0) {
            if (!isAlive) {
                return;
            }

            selectTab("TAG_TAB_OFFERWALL");
            Future<Boolean> future = Executors.newSingleThreadExecutor().submit(() -> {
                mergeCampaignLists();
                return Boolean.TRUE;
            });
            try {
                future.get();
                initDefaultTab();
            } catch (Exception ignored) {
            }
        }
    }

    //스크롤이 시작되면 발생합니다.
    @Override
    public void onScrollStart() {
        // logTabDuration counts scroll time only once this is nonzero; resetTabTiming sets it back
        // to 0 for each new tab, and each new scroll moves the start forward.
        scrollStartMs = System.currentTimeMillis();
    }

    /**
     * No-fill countdown of getRefreshSec seconds, so 30 gives 30,000 ms with a tick each second.
     * Ticks record the time left for isShowRetryDue. When it ends while the screen is not stopped,
     * the state resets and the unit is requested again; when stopped, onResume takes over. Only
     * one countdown runs at a time.
     */
    private void startRefreshTimer(OfferwallRVInfo data) {
        if (rvFirstShow) {
            rvFirstShow = false;
        }
        if (!rvTimerActive) {
            refreshTimer = new CountDownTimer(1000L * data.getRefreshSec(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    refreshRemainingMs = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (!wasStopped) {
                        refreshRemainingMs = 0;
                        rvState = AdState.INITIALIZED;
                        rvTimerActive = false;
                        requestRvShow();
                    }
                }
            }.start();
            rvTimerActive = true;
        }
    }

    //시간제한의 경우 무조건 setRvButtonsEnabled(false)
    private void startLimitedTimer(OfferwallRVInfo data) {
        // Runs the cool-down shown on the extended button for getLimitedTime seconds; the text
        // shows the full time at once, before the first tick, and only one countdown runs at a
        // time.
        setRvButtonsEnabled(false);
        setRvCoolTimeText(data.getLimitedTime());

        if (!rvTimerActive) {
            refreshTimer = new CountDownTimer(1000L * data.getLimitedTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time up to whole seconds for display: 29,400 ms left
                    // gives (29,400 + 1,000) / 1,000 = 30.
                    long timeLeft = (millisUntilFinished + 1000) / 1000;
                    setRvCoolTimeText(timeLeft);
                }

                @Override
                public void onFinish() {
                    // An ad loaded during the cool-down keeps LOAD_SUCCESS; updateRvFloating then
                    // re-enables the buttons.
                    if (rvState != AdState.LOAD_SUCCESS) {
                        rvState = AdState.INITIALIZED;
                    }
                    if (rvFirstShow) {
                        rvFirstShow = false;
                    }
                    rvTimerActive = false;
                    updateRvFloating(data);
                }
            }.start();
            rvTimerActive = true;
        }

    }


    /**
     * Creates but does not start the timer. Each tick stores whole seconds left, and the end
     * clears the running flag first so logTabChange can start the next window.
     */
    private void createSessionTimer(long timerLeft) {
        sessionTimer = new CountDownTimer(timerLeft * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftSec = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                timerStarted = false;
                logTabChange();
            }
        };
    }

    /**
     * Asks the server whether this user and device may enter, sending the encoded user id, the
     * emulator flag, model and installer. Entry is granted only for a reply with a body, a true
     * result and code 1. Each outcome calls the callback once, queues a report and, unless
     * granted, shows a dialog on the UI thread.
     */
    private void validateEntry(ValidationCallback callback) {
        String encodedUserId = null;
        encodedUserId = AdManager.getInstance().getEncodedFullUserId(offerwallUnitId);
        boolean isEmulator = isDeviceCompromised();
        final Executor<OfferwallEntryValidationResult> callValidation = NetworkClient.getApiService().postValidateClient(encodedUserId, isEmulator, getDeviceModel(), getInstallerName());
        NetworkClient.getInstance().enqueue(callValidation, new Callback<OfferwallEntryValidationResult>() {
            @Override
            public void onFailure(Executor<OfferwallEntryValidationResult> call, Throwable t) {
                callback.onValidated(false);
                sendErrorDialog(1);
                runOnUiThread(() -> OfferwallNavigator.showServerErrorDialog(AdvancedOfferwallActivity.this, true));
            }

            @Override
            public void onResponse(Executor<OfferwallEntryValidationResult> call, Response<OfferwallEntryValidationResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    validationResult = response.body();
                    if (validationResult.isResult() && validationResult.getCode() == 1) {
                        callback.onValidated(true);
                        sendViewResult(true);
                    } else {
                        callback.onValidated(false);
                        sendViewResult(false);
                        runOnUiThread(() -> OfferwallNavigator.showTextDialogOrDefault(AdvancedOfferwallActivity.this, validationResult.getClientTitle(), validationResult.getClientMessage()));
                    }
                } else {
                    callback.onValidated(false);
                    sendErrorDialog(2);
                    runOnUiThread(() -> OfferwallNavigator.showMessageDialog(AdvancedOfferwallActivity.this, "", true));
                }
            }

        });
    }

    /**
     * Both buttons always share one enabled state.
     */
    private void setRvButtonsEnabled(boolean enabled) {
        extendedRvButton.setEnabled(enabled);
        shrunkRvButton.setEnabled(enabled);
    }

    /**
     * Main loading overlay; updateRvButtons and initDefaultTab check its visibility.
     */
    private void setLoadingLayout(boolean visible) {
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps icons and title colours so history looks active and offerwall inactive.
     */
    private void highlightHistoryTab() {
        findViewById(ResId.getId(this, "view_offerwall")).setBackgroundResource(ThemeManager.getThemeDrawable(this, "_ic_offerwall_reverse"));
        findViewById(ResId.getId(this, "view_history")).setBackgroundResource(ThemeManager.getThemeDrawable(this, "_ic_history"));
        ((TextView) findViewById(ResId.getId(this, "tv_offerwall_menu"))).setTextColor(ThemeManager.getThemeColor(this, "_title_disable_color"));
        ((TextView) findViewById(ResId.getId(this, "tv_history_menu"))).setTextColor(ThemeManager.getThemeColor(this, "_title_color"));
    }

    /**
     * Persisted under the referrer key as well.
     */
    public void setRefererTab(String refererTab) {
        this.refererTab = refererTab;
        Utils.saveString(this, REFERRER_TAB_TAG, refererTab);
    }

    /**
     * Shows only the largest whole unit, rounded down: 3,700 s shows as 1 with the hour suffix,
     * 125 s as 2 with the minute suffix, 45 s as 45 with the second suffix. When the value equals
     * the full limited time, the button is widened to 2.5 times the measured text plus 12 dp, so
     * 80 px of text at density 2 gives 200 + 24 = 224 px; updateRvFloating resets it to wrap
     * content.
     */
    private void setRvCoolTimeText(long timeLeft) {
        StringBuilder timeLeftAn = new StringBuilder();
        if (timeLeft >= 3600) {
            long hours = timeLeft / 3600;
            timeLeftAn.append(hours).append("시간");
        } else if (timeLeft >= 60) {
            long minutes = timeLeft / 60;
            timeLeftAn.append(minutes).append("분");
        } else {
            timeLeftAn.append(timeLeft % 60).append("초");
        }

        extendedRvButton.setText(getString(ResId.getStringId(this, "nps_offerwall_rv_floating_title_cool_time"), timeLeftAn.toString()));

        if (timeLeft == rvInfo.getLimitedTime()) {
            Paint paint = new Paint();
            paint.setTextSize(extendedRvButton.getTextSize());
            paint.setTypeface(extendedRvButton.getTypeface());
            float textLength = paint.measureText(extendedRvButton.getText().toString());

            int marginPx = dpToPx(12);
            int newWidth = (int) (textLength * 2.5 + marginPx);

            ViewGroup.LayoutParams layoutParams = extendedRvButton.getLayoutParams();
            layoutParams.width = newWidth;
            extendedRvButton.setLayoutParams(layoutParams);

        }
    }

    /**
     * Builds the tab lists from the three replies on the background thread started by
     * onLoadFinished. Offers are held in maps keyed by id, entries the user attended or finished
     * are removed unless they may be joined again, and what remains is sorted into the lists.
     * Sponsorships sit in two maps: one for the recommend tab and one for the CPA and CPS lists.
     */
    private void mergeCampaignLists() {
        if (userHistory != null) {
            if (userHistory.getAttendOfferwallList() != null) {
                attendCampaigns = userHistory.getAttendOfferwallList();
            }

            if (userHistory.getDoneOfferwallList() != null) {
                doneCampaigns = userHistory.getDoneOfferwallList();
            }
        }

        Map<Integer, SponsorshipItem> tempSponsorshipMapForRecommend = new HashMap<>();
        Map<Integer, SponsorshipItem> tempSponsorshipMapForEtc = new HashMap<>();
        Map<Integer, OfferwallItem> tempOfferwallMap = new HashMap<>();

        //신규 리스트에서 골라내기
        if (sponsorship != null && sponsorship.getItems() != null) {
            for (SponsorshipItem item : sponsorship.getItems()) {
                tempSponsorshipMapForRecommend.put(item.getItemId(), item);
                tempSponsorshipMapForEtc.put(item.getItemId(), item);
            }
        }

        DebugLog.logDebug("tempSponsorshipMapForRecommend : " + tempSponsorshipMapForRecommend.size());
        DebugLog.logDebug("tempSponsorshipMapForEtc : " + tempSponsorshipMapForEtc.size());

        if (offerwallInfo != null && offerwallInfo.getCampaignList() != null) {
            for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                tempOfferwallMap.put(item.getGroupId(), item);
            }
        }

        DebugLog.logDebug("tempOfferwallMap : " + tempOfferwallMap.size());

        // Attended sponsorship: status 0 if still offered, and dropped from the list map unless
        // re-attendable, while it stays in the recommend map. Attended campaign: status 0 and
        // dropped unless rejoinable.
        for (CampaignDone done : attendCampaigns) {
            if (done.getSponsorshipItem() != null) {
                if (tempSponsorshipMapForRecommend.containsKey(done.getSponsorshipItem().getItemId())) {
                    done.setValidStatus(0);
                }
                SponsorshipItem tempSubItem = tempSponsorshipMapForEtc.get(done.getSponsorshipItem().getItemId());
                if (tempSubItem != null) {
                    if (!tempSubItem.isReAttendAvailable()) {
                        tempSponsorshipMapForEtc.remove(done.getSponsorshipItem().getItemId());
                    }
                }
            } else {
                OfferwallItem offerwallItem = tempOfferwallMap.get(done.getGroupId());
                if (offerwallItem != null) {
                    done.setValidStatus(0);
                    if (!offerwallItem.isRejoinable()) {
                        tempOfferwallMap.remove(done.getGroupId());
                    }
                }
            }
        }

        DebugLog.logDebug("참여중인 리스트 제거후 tempSponsorshipMapForRecommend : " + tempSponsorshipMapForRecommend.size());
        DebugLog.logDebug("참여중인 리스트 제거후 tempSponsorshipMapForEtc : " + tempSponsorshipMapForEtc.size());
        DebugLog.logDebug("참여중인 리스트 제거후 tempOfferwallMap : " + tempOfferwallMap.size());

        // Item ids with at least one finished entry marked re-attendable; if item 7 was finished
        // twice and one entry is re-attendable, item 7 stays in the recommend map.
        Map<Integer, SponsorshipItem> doneSponsorshipItemMapForRecommend = new HashMap<>();
        for (CampaignDone done : doneCampaigns) {
            if (AdType.isSponsorship(done.getAdType())) {
                if (done.getSponsorshipItem().isReAttendAvailable()) {
                    doneSponsorshipItemMapForRecommend.put(done.getSponsorshipItem().getItemId(), done.getSponsorshipItem());
                }
            }

        }

        // Finished sponsorships outside that set leave the recommend map and, unless
        // re-attendable, the list map; finished campaigns leave unless rejoinable.
        for (CampaignDone done : doneCampaigns) {
            if (AdType.isSponsorship(done.getAdType())) {
                if (!doneSponsorshipItemMapForRecommend.containsKey(done.getSponsorshipItem().getItemId())) {
                    tempSponsorshipMapForRecommend.remove(done.getSponsorshipItem().getItemId());

                    SponsorshipItem tempSubItem = tempSponsorshipMapForEtc.get(done.getSponsorshipItem().getItemId());
                    if (tempSubItem != null) {
                        if (!tempSubItem.isReAttendAvailable()) {
                            tempSponsorshipMapForEtc.remove(done.getSponsorshipItem().getItemId());
                        }
                    }
                }
            } else {
                if (tempOfferwallMap.containsKey(done.getGroupId())) {
                    if (!tempOfferwallMap.get(done.getGroupId()).isRejoinable()) {
                        tempOfferwallMap.remove(done.getGroupId());
                    }
                }
            }

        }


        DebugLog.logDebug("참여완료 리스트 제거후 tempSponsorshipMapForRecommend : " + tempSponsorshipMapForRecommend.size());
        DebugLog.logDebug("참여완료 리스트 제거후 tempSponsorshipMapForEtc : " + tempSponsorshipMapForEtc.size());
        DebugLog.logDebug("참여완료 리스트 제거후 tempOfferwallMap : " + tempOfferwallMap.size());
        // Recommend keeps the original reply order by walking the raw list instead of the map.
        if (sponsorship != null && sponsorship.getItems() != null) {
            for (SponsorshipItem item : sponsorship.getItems()) {
                if (tempSponsorshipMapForRecommend.containsKey(item.getItemId())) {
                    sponsorshipSelected.add(item);
                }
            }
        }

        List<SponsorshipItem> listForDevSponsorshipReChecked = new ArrayList<>();
        listForDevSponsorshipReChecked.addAll(tempSponsorshipMapForEtc.values());


        // Campaigns enter the lists only for a monetized unit. CPI apps already installed are
        // skipped, CPA and CPCA share one list, and other types go nowhere.
        if (unitInfo.isMonetized()) {
            for (OfferwallItem item : tempOfferwallMap.values()) {
                if (AdType.isOfferwallCPI(item.getAdType())) {
                    if (AdType.isOfferwallCPI(item.getAdType()) && DeviceUtil.isAppInstalled(this, item.getPackageName())) {
                        DebugLog.logDebug("skip installed app : " + item.getPackageName());
                        continue;
                    }
                    cpiList.add(item);
                } else if (AdType.isOfferwallCPE(item.getAdType())) {
                    cpeList.add(item);
                } else if (AdType.isOfferwallCPA(item.getAdType()) || AdType.isOfferwallCPCA(item.getAdType())) {
                    cpaList.add(item);
                } else if (AdType.isOfferwallCPS(item.getAdType())) {
                    cpsList.add(item);

                }
            }
        }

        // Remaining sponsorships are wrapped as campaign items: SP CPA and CPCA join the CPA list,
        // SP CPS the CPS list, and other types are dropped.
        for (SponsorshipItem item : listForDevSponsorshipReChecked) {
            if (AdType.isSponsorshipCPA(item.getAdType()) || AdType.isSponsorshipCPCA(item.getAdType())) {
                cpaList.add(new OfferwallItem(item));
            } else if (AdType.isSponsorshipCPS(item.getAdType())) {
                cpsList.add(new OfferwallItem(item));
            }
        }
        DebugLog.logDebug("최종결과물 listOfferwallCPI : " + cpiList.size());
        DebugLog.logDebug("최종결과물 listOfferwallCPE : " + cpeList.size());
        DebugLog.logDebug("최종결과물 listOfferwallCPA : " + cpaList.size());
        DebugLog.logDebug("최종결과물 listOfferwallCPS : " + cpsList.size());


        // Largest reward first. Items taken from the maps arrive in HashMap order, which equal
        // rewards keep because the sort is stable.
        Collections.sort(cpiList, offerwallRewardComparator);
        Collections.sort(cpeList, offerwallRewardComparator);
        Collections.sort(cpaList, offerwallRewardComparator);
        Collections.sort(cpsList, offerwallRewardComparator);
        Collections.sort(attendCampaigns, attendTimeComparator);
        Collections.sort(doneCampaigns, doneTimeComparator);
    }


    /**
     * Loads the stored scroll total for a tab with the same key numbering as logTabDuration;
     * unknown tabs give 0.
     */
    private long getScrollDt(String tab) {
        switch (tab) {
            case VIEW_RECOMMEND:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_SCROLL_DT_1);
            case VIEW_CPI:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_SCROLL_DT_2);
            case VIEW_CPA:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_SCROLL_DT_3);
            case VIEW_EVENT:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_SCROLL_DT_4);
            case VIEW_ONGOING:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_SCROLL_DT_5);
            case VIEW_COMPLETE:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_SCROLL_DT_6);
            case VIEW_HELP:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_SCROLL_DT_7);
            default:
                return 0;
        }
    }

    /**
     * Classifies an ad error. NO_FILL and TIME_LIMIT set the state and re-apply the current info,
     * whose flags then pick the final state and timers. Only the first other error is kept for
     * later display. Mediation errors and timeouts become a load-or-show failure, the four codes
     * of isRetryableError an unexpected failure, and a network error turns rewarded video off. A
     * waiting tap is ended at once.
     */
    private void handleRvError(AdiscopeError error) {
        if (error.getCode() == AdiscopeError.NO_FILL.getCode()) {
            rvState = AdState.NO_FILL;
            applyRvInfo(rvInfo);
            return;
        } else if (error.getCode() == AdiscopeError.TIME_LIMIT.getCode()) {
            rvState = AdState.TIME_LIMITED;
            applyRvInfo(rvInfo);
            return;
        } else if (rvError == null) {
            rvError = error;
        }

        if (error.getCode() == AdiscopeError.MEDIATION_ERROR.getCode() || error.getCode() == AdiscopeError.TIME_OUT.getCode()) {
            rvState = AdState.LOAD_OR_SHOW_FAILURE;
        } else if (isRetryableError(error.getCode())) {
            rvState = AdState.UNEXPECTED_LOAD_FAILURE;
            if (error.getCode() == AdiscopeError.NETWORK_ERROR.getCode()) {
                rvState = AdState.NETWORK_ERROR;
                applyRvInfo(null);
                rvConfig = null;
            }
        }

        if (showPending) {
            handleRvFailure();
        }
    }

    /**
     * Visibility variant of showRvFloatingButton with the same gates. Passing false changes
     * nothing except hiding the attention image and, for a unit with cap 0 outside a countdown,
     * collapsing to the shrunk button.
     */
    public void showRvFloating(boolean show) {
        if (isRvEnabled() && rvInfo != null && rvLoadingLayout.getVisibility() != View.VISIBLE) {
            if (rvInfo.isNoFill()) {
                return;
            }

            completedAttention.setVisibility(View.GONE);
            if (rvFirstShow || rvTimerActive) {
                if (show) {
                    extendedRvButton.setVisibility(View.VISIBLE);
                    shrunkRvButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (rvInfo.getUnitFrequencyCap() == 0) {
                    extendedRvButton.setVisibility(View.INVISIBLE);
                    shrunkRvButton.setVisibility(View.VISIBLE);
                } else {
                    if (show) {
                        extendedRvButton.setVisibility(View.VISIBLE);
                        shrunkRvButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Loads the stored click total for a tab with the same key numbering; unknown tabs give 0.
     */
    private long getClickDt(String tab) {
        switch (tab) {
            case VIEW_RECOMMEND:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_CLICK_DT_1);
            case VIEW_CPI:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_CLICK_DT_2);
            case VIEW_CPA:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_CLICK_DT_3);
            case VIEW_EVENT:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_CLICK_DT_4);
            case VIEW_ONGOING:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_CLICK_DT_5);
            case VIEW_COMPLETE:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_CLICK_DT_6);
            case VIEW_HELP:
                return OfferwallPrefs.loadLong(this, SHARED_OFFERWALL_CLICK_DT_7);
            default:
                return 0;
        }
    }

    /**
     * Called once per validateEntry with whether entry was granted.
     */
    interface ValidationCallback {
        void onValidated(boolean granted);
    }

    /**
     * Reloads the history only when requests were queued through incrementPendingCount, and always
     * clears the count.
     */
    private void refreshHistoryIfPending() {
        if (pendingShowCount > 0)
            refreshHistoryData();
        pendingShowCount = 0;
    }

    /**
     * Reverse of highlightHistoryTab.
     */
    private void highlightOfferwallTab() {
        findViewById(ResId.getId(this, "view_offerwall")).setBackgroundResource(ThemeManager.getThemeDrawable(this, "_ic_offerwall"));
        findViewById(ResId.getId(this, "view_history")).setBackgroundResource(ThemeManager.getThemeDrawable(this, "_ic_history_reverse"));
        ((TextView) findViewById(ResId.getId(this, "tv_offerwall_menu"))).setTextColor(ThemeManager.getThemeColor(this, "_title_color"));
        ((TextView) findViewById(ResId.getId(this, "tv_history_menu"))).setTextColor(ThemeManager.getThemeColor(this, "_title_disable_color"));
    }


    private void parseDeepLink(Uri uri) {
        // The leading slash is dropped before splitting, so index 1 is the second path segment.
        // A path with fewer than two segments leaves the unit id null, and onCreate then closes
        // the activity.
        String[] pathSplits = uri.getPath().replaceFirst("/", "").split("/");
        offerwallUnitId = pathSplits.length > 1 ? pathSplits[1] : null;
        int excludeNum;
        ArrayList<String> rawExcludedAdTypeList = new ArrayList<>();

        // The third segment is a number whose binary digits, zero-padded to four, switch off ad
        // types from the left: CPS, CPI, CPE, CPA. So 5 is binary 101, padded 0101, excluding CPI
        // and CPA. From 16 up only the first four digits count. Padding reads the binary string as
        // a decimal number, so from 1024 up it no longer fits an int, parsing throws and nothing
        // is excluded, as with a missing or non-numeric segment.
        try {
            String excludeAdTypeNumber = pathSplits[2];
            excludeNum = Integer.parseInt(excludeAdTypeNumber);
            String bin = Integer.toBinaryString(excludeNum);
            String result = String.format(Locale.US, "%04d", Integer.parseInt(bin));

            if (result.charAt(0) == '1') {
                rawExcludedAdTypeList.add("CPS");
            }
            if (result.charAt(1) == '1') {
                rawExcludedAdTypeList.add("CPI");
            }
            if (result.charAt(2) == '1') {
                rawExcludedAdTypeList.add("CPE");
            }
            if (result.charAt(3) == '1') {
                rawExcludedAdTypeList.add("CPA");
            }

        } catch (Exception ignore) { }


        // Both lists get the types, plain and with the SP_ prefix.
        excludedAdTypes.addAll(rawExcludedAdTypeList);

        for (String adType : rawExcludedAdTypeList) {
            spExcludeTags.add("SP_" + adType);
        }
    }

    /**
     * Prepares timing for a tab just opened: loads its stored totals so time adds up across
     * visits, resets all window markers and restarts the session timer with a full 60 seconds.
     */
    private void resetTabTiming(String tab) {
        clickDwellMs = getClickDt(tab);
        scrollDwellMs = getScrollDt(tab);

        pausedClickMs = 0;
        pausedScrollMs = 0;

        tabStartMs = System.currentTimeMillis();
        scrollStartMs = 0;
        visibleStartMs = tabStartMs;
        pausedAtMs = 0;
        if (timerStarted) {
            cancelSessionTimer();
        }
        timeLeftSec = 60;
        startSessionTimer();
    }

    /**
     * Manages the two sub-menu rows. Each row's entries are SubMenuView children carrying view
     * tags; the checked entry is what a row reopens when it becomes visible, and currentGroup
     * records which row is showing.
     */
    private static class SubMenuController {
        private final AdvancedOfferwallActivity activity;

        private ViewGroup offerwallGroup;
        private ViewGroup historyGroup;
        private ViewGroup currentGroup;

        public SubMenuController(AdvancedOfferwallActivity activity) {
            this.activity = activity;
        }

        /**
         * Checks only the entry with the given tag in the offerwall row and opens nothing.
         */
        private void checkChildren(String tag) {
            for (int j = 0; j < offerwallGroup.getChildCount(); j++) {
                SubMenuView subMenu = (SubMenuView) offerwallGroup.getChildAt(j);
                subMenu.setCheck(tag.equals(subMenu.getTag()));
            }
        }

        /**
         * The config must be non-null. CPI and CPE share one entry for VIEW_CPI, made by whichever
         * comes first. The history row always has three entries, with ongoing checked.
         */
        public void setupSubMenus(List<OfferwallDefaultConfig> config) {
            offerwallGroup = activity.findViewById(ResId.getId(activity, "layout_offerwall_sub_menu"));

            for (OfferwallDefaultConfig item : config) {
                switch (item.getName()) {
                    case "CPI":
                    case "CPE": {
                        if (offerwallGroup.findViewWithTag(VIEW_CPI) != null)
                            break;
                        String title = activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_simple"));
                        addSubMenuItem(offerwallGroup, title, VIEW_CPI, item.getDefaultTab());
                        break;
                    }
                    case "CPS": {
                        String title = activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_purchase"));
                        addSubMenuItem(offerwallGroup, title, VIEW_EVENT, item.getDefaultTab());
                        break;
                    }
                    case "CPA": {
                        String title = activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_action"));
                        addSubMenuItem(offerwallGroup, title, VIEW_CPA, item.getDefaultTab());
                        break;
                    }
                    case "RECOMMEND": {
                        String title = activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_recommend"));
                        addSubMenuItem(offerwallGroup, title, VIEW_RECOMMEND, item.getDefaultTab());
                        break;
                    }
                    default: break;
                }
            }

            historyGroup = activity.findViewById(ResId.getId(activity, "layout_history_sub_menu"));
            historyGroup.setVisibility(View.GONE);

            String temp = activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_ongoing"));
            addSubMenuItem(historyGroup, temp, VIEW_ONGOING, true);

            temp = activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_complete"));
            addSubMenuItem(historyGroup, temp, VIEW_COMPLETE, false);

            temp = activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_help"));
            addSubMenuItem(historyGroup, temp, VIEW_HELP, false);

            // The offerwall row counts as current from the start, so showOfferwallSubMenu does
            // nothing until the history row has been shown.
            currentGroup = offerwallGroup;
        }

        /**
         * Acts only when switching rows: shows the offerwall row and reopens each checked entry's
         * tab through showTab.
         */
        public void showOfferwallSubMenu() {
            if (currentGroup != offerwallGroup) {
                offerwallGroup.setVisibility(View.VISIBLE);
                historyGroup.setVisibility(View.GONE);
                for (int j = 0; j < offerwallGroup.getChildCount(); j++) {
                    SubMenuView subMenu = (SubMenuView) offerwallGroup.getChildAt(j);
                    if (subMenu.getCheck()) {
                        String tag = (String) subMenu.getTag();
                        activity.showTab(tag);
                    }
                }
                currentGroup = offerwallGroup;
            }
        }

        /**
         * Entries share the row width through equal weights, and the activity is their click
         * listener, so taps reach onClick with the entry's tag.
         */
        private void addSubMenuItem(ViewGroup parent, String title, String tag, boolean check) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;

            SubMenuView subMenu = new SubMenuView(activity);
            subMenu.setTitle(title);
            subMenu.setTag(tag);
            subMenu.setLayoutParams(layoutParams);
            subMenu.setCheck(check);
            subMenu.setOnClickListener(activity);
            parent.addView(subMenu);
        }

        /**
         * Checks the tapped entry and unchecks its siblings; clicks from other views are ignored.
         */
        private void checkSelected(View v) {
            if (v instanceof SubMenuView) {
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    SubMenuView subMenu = (SubMenuView) parent.getChildAt(i);
                    subMenu.setCheck(subMenu == v);
                }
            }
        }

        /**
         * Mirror of showOfferwallSubMenu for the history row.
         */
        public void showHistorySubMenu() {
            if (currentGroup != historyGroup) {
                offerwallGroup.setVisibility(View.GONE);
                historyGroup.setVisibility(View.VISIBLE);
                for (int j = 0; j < historyGroup.getChildCount(); j++) {
                    SubMenuView subMenu = (SubMenuView) historyGroup.getChildAt(j);
                    if (subMenu.getCheck()) {
                        String tag = (String) subMenu.getTag();
                        activity.showTab(tag);
                    }
                }
                currentGroup = historyGroup;
            }
        }

        /**
         * Selects an entry from code: shows its row if needed, checks the matching entry and opens
         * its tab, unchecking the rest. A known tag missing from its row unchecks every entry and
         * opens nothing, and unknown tags are ignored.
         */
        public void selectSubMenu(String tag) {
            switch (tag) {
                case VIEW_RECOMMEND:
                case VIEW_CPI:
                case VIEW_EVENT:
                case VIEW_CPA: {
                    if (currentGroup != offerwallGroup) {
                        offerwallGroup.setVisibility(View.VISIBLE);
                        historyGroup.setVisibility(View.GONE);
                        currentGroup = offerwallGroup;
                    }

                    for (int j = 0; j < offerwallGroup.getChildCount(); j++) {
                        SubMenuView subMenu = (SubMenuView) offerwallGroup.getChildAt(j);
                        String childTag = (String) subMenu.getTag();
                        if (tag.equals(childTag)) {
                            subMenu.setCheck(true);
                            activity.showTab(tag);
                        } else {
                            subMenu.setCheck(false);
                        }
                    }
                    break;
                }

                case VIEW_ONGOING:
                case VIEW_COMPLETE:
                case VIEW_HELP: {
                    if (currentGroup != historyGroup) {
                        historyGroup.setVisibility(View.VISIBLE);
                        offerwallGroup.setVisibility(View.GONE);
                        currentGroup = historyGroup;
                    }

                    for (int j = 0; j < historyGroup.getChildCount(); j++) {
                        SubMenuView subMenu = (SubMenuView) historyGroup.getChildAt(j);
                        String childTag = (String) subMenu.getTag();
                        if (tag.equals(childTag)) {
                            subMenu.setCheck(true);
                            activity.showTab(tag);
                        } else {
                            subMenu.setCheck(false);
                        }
                    }
                    break;
                }

            }
        }
    }

    /**
     * Keeps every opened tab's fragment in the manager under its tag and switches by hiding the
     * current one and showing or adding the next in layout_content. currentTag is the tab last
     * opened.
     */
    private static class FragmentSwitcher {
        private final FragmentActivity activity;
        private String currentTag = "";

        public FragmentSwitcher(FragmentActivity activity) {
            this.activity = activity;
        }

        public String getCurrentTag() {
            return currentTag;
        }

        /**
         * Returns the tag it opened, or an empty string for an empty or repeated tag, which
         * showTab takes as no change. Commits allow state loss so a switch after the state is
         * saved does not throw. Any error is logged, and currentTag still moves to the new tag.
         */
        public String showOrCreateFragment(String tag) {
            if (TextUtils.isEmpty(tag))
                return "";
            if (tag.equals(currentTag))
                return "";

            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment currentFragment = TextUtils.isEmpty(currentTag) ? null : fragmentManager.findFragmentByTag(currentTag);
                Fragment showFragment = fragmentManager.findFragmentByTag(tag);
                if (showFragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (currentFragment != null) {
                        transaction = transaction.hide(currentFragment);
                    }
                    transaction.show(showFragment).commitAllowingStateLoss();

                } else {
                    // A new fragment may receive the sponsorship that a start asked for. The extra
                    // or link data is removed afterwards, so only the first fragment created gets
                    // it. When the config names none of RECOMMEND, CPA and CPS, both lacks checks
                    // are true and the inactive dialog shows instead.
                    showFragment = createFragment(tag);

                    // 참여가능한 Sponsorship 혹은 ItemDetail이 없으면, Error Dialog 라도 띄워줘야...
                    if (showFragment != null) {
                        // A sponsorship id extra gives direct-detail value 0; an https link gives
                        // 2 and any other link scheme 1.
                        if (activity.getIntent().getIntExtra("BUNDLE_SPONSORSHIP_ID", -1) != -1) {
                            if (((AdvancedOfferwallActivity) activity).lacksRecommendAndCpa(activity) && ((AdvancedOfferwallActivity) activity).lacksRecommendAndCps(activity)) {
                                OfferwallNavigator.showSponsorshipInactiveDialog(activity);
                                activity.getIntent().removeExtra("BUNDLE_SPONSORSHIP_ID");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("BUNDLE_SPONSORSHIP_ID", activity.getIntent().getIntExtra("BUNDLE_SPONSORSHIP_ID", -1));
                                bundle.putInt("BUNDLE_DIRECT_DETAIL", 0);
                                showFragment.setArguments(bundle);
                                activity.getIntent().removeExtra("BUNDLE_SPONSORSHIP_ID");
                            }

                        } else if (activity.getIntent().getData() != null && Intent.ACTION_VIEW.equals(activity.getIntent().getAction())) {
                            if (((AdvancedOfferwallActivity) activity).lacksRecommendAndCpa(activity) && ((AdvancedOfferwallActivity) activity).lacksRecommendAndCps(activity)) {
                                OfferwallNavigator.showSponsorshipInactiveDialog(activity);
                                activity.getIntent().setData(null);
                            } else {
                                Bundle bundle = new Bundle();
                                // Unlike onCreate, the path is split without dropping the leading
                                // slash; the last segment is used either way, and if it does not
                                // parse the id is left out.
                                String[] pathSplits = activity.getIntent().getData().getPath().split("/");
                                try {
                                    String sponsorshipId = pathSplits[pathSplits.length - 1];
                                    int id = Integer.parseInt(sponsorshipId);
                                    bundle.putInt("BUNDLE_SPONSORSHIP_ID", id);
                                } catch (Exception ignore) { }
                                if ("https".equals(activity.getIntent().getData().getScheme())) {
                                    bundle.putInt("BUNDLE_DIRECT_DETAIL", 2);
                                } else {
                                    bundle.putInt("BUNDLE_DIRECT_DETAIL", 1);
                                }
                                showFragment.setArguments(bundle);
                                activity.getIntent().setData(null);
                            }
                        }
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (currentFragment != null) {
                        transaction = transaction.hide(currentFragment);
                    }
                    transaction.add(ResId.getId(activity, "layout_content"), showFragment, tag).commitAllowingStateLoss();
                }
            } catch (Throwable e) {
                DebugLog.logErrorCaller("error occurred in showOrCreate : " + e.toString());
            }
            currentTag = tag;
            return tag;
        }

        /**
         * Maps each view tag to its fragment; any other tag returns null.
         */
        private Fragment createFragment(String tag) {
            switch (tag) {
                case VIEW_RECOMMEND:
                    return OfferwallFragment.newInstance();
                case VIEW_CPI:
                    return FreeChargingFragment.newInstance();
                case VIEW_EVENT:
                    return FreeChargingStation4Tab.create();
                case VIEW_CPA:
                    return FreeChargingStation3Tab.create();
                case VIEW_COMPLETE:
                    return CompletedHistoryFragment.newInstance();
                case VIEW_HELP:
                    return HistoryHelpFragment.newInstance();
                case VIEW_ONGOING:
                    return OngoingHistoryFragment.newInstance();
                default:
                    return null;
            }
        }
    }

    /**
     * Per-tab tap counters in preferences, each a read, add one and write, so a stored 4 becomes
     * 5.
     */
    private static class ClickCounter {
        private final Activity activity;

        public ClickCounter(Activity activity) {
            this.activity = activity;
        }

        public void recordRecommendClick() {
            long currentCount = Utils.loadLong(activity, "SHARED_CLICK_RECOMMEND");
            Utils.saveLong(activity, "SHARED_CLICK_RECOMMEND", currentCount + 1);
        }

        public void recordInstallClick() {
            long currentCount = Utils.loadLong(activity, "SHARED_CLICK_INSTALL");
            Utils.saveLong(activity, "SHARED_CLICK_INSTALL", currentCount + 1);
        }

        public void recordCpsClick() {
            long currentCount = Utils.loadLong(activity, "SHARED_CLICK_CPS");
            Utils.saveLong(activity, "SHARED_CLICK_CPS", currentCount + 1);
        }

        public void recordCpaClick() {
            long currentCount = Utils.loadLong(activity, "SHARED_CLICK_CPA");
            Utils.saveLong(activity, "SHARED_CLICK_CPA", currentCount + 1);
        }

        public void recordOngoingClick() {
            long currentCount = Utils.loadLong(activity, "SHARED_CLICK_ONGOING");
            Utils.saveLong(activity, "SHARED_CLICK_ONGOING", currentCount + 1);
        }

        public void recordCompleteClick() {
            long currentCount = Utils.loadLong(activity, "SHARED_CLICK_COMPLETE");
            Utils.saveLong(activity, "SHARED_CLICK_COMPLETE", currentCount + 1);
        }

        public void recordHelpClick() {
            long currentCount = Utils.loadLong(activity, "SHARED_CLICK_HELP");
            Utils.saveLong(activity, "SHARED_CLICK_HELP", currentCount + 1);
        }

        /**
         * Called from onDestroy: logs an offerwall click only when clicks were recorded, and
         * ignores any error.
         */
        public void resetAdFlag() {
            try {
                if (!OfferwallPrefs.hasOfferwallClicks(activity)) {
                    return;
                }
                OfferwallPrefs.logOfferwallClick(activity, true);
            } catch (Throwable error) {
            }
        }
    }


    /**
     * Orders by reward amount, largest first, with equal amounts comparing as 0, so 300 sorts
     * ahead of 100.
     */
    Comparator<SponsorshipItem> sponsorshipRewardComparator = new Comparator<SponsorshipItem>() {
        @Override
        public int compare(SponsorshipItem o1, SponsorshipItem o2) {
            long rewardAmountO1 = o1.getRewardAmount();
            long rewardAmountO2 = o2.getRewardAmount();

            return rewardAmountO1 > rewardAmountO2 ? -1 : (rewardAmountO1 == rewardAmountO2 ? 0 : 1);
        }
    };

    /**
     * Same order for campaign items; mergeCampaignLists applies it to all four lists.
     */
    Comparator<OfferwallItem> offerwallRewardComparator = new Comparator<OfferwallItem>() {
        @Override
        public int compare(OfferwallItem o1, OfferwallItem o2) {
            long rewardAmountO1 = o1.getRewardAmount();
            long rewardAmountO2 = o2.getRewardAmount();

            return rewardAmountO1 > rewardAmountO2 ? -1 : (rewardAmountO1 == rewardAmountO2 ? 0 : 1);
        }
    };
    /**
     * Newest attend time first.
     */
    Comparator<CampaignDone> attendTimeComparator = new Comparator<CampaignDone>() {
        @Override
        public int compare(CampaignDone o1, CampaignDone o2) {
            long attendTimeO1 = o1.getAttendTime();
            long attendTimeO2 = o2.getAttendTime();

            return attendTimeO1 > attendTimeO2 ? -1 : (attendTimeO1 == attendTimeO2 ? 0 : 1);
        }
    };

    /**
     * Newest finish time first.
     */
    Comparator<CampaignDone> doneTimeComparator = new Comparator<CampaignDone>() {
        @Override
        public int compare(CampaignDone o1, CampaignDone o2) {
            long doneTimeO1 = o1.getDoneTime();
            long doneTimeO2 = o2.getDoneTime();

            return doneTimeO1 > doneTimeO2 ? -1 : (doneTimeO1 == doneTimeO2 ? 0 : 1);
        }
    };


    /**
     * Joins the exclusion list into one parameter, so [SP_CPS, SP_CPA] becomes "SP_CPS, SP_CPA"
     * and an empty list an empty string. Keeps only sponsorship-typed items and, in dev server
     * mode, adds the type to each advertiser name. Success and failure both end in onLoadFinished.
     */
    private void fetchSponsorships(List<String> exclude) {
        String excludeAdTypes = Arrays.toString(exclude.toArray()).replace("[", "").replace("]", "");
        Executor<Sponsorship> callSponsorshipList = NetworkClient.getApiService().getSponsorshipList(AdManager.getInstance().getEncodedFullUserId(offerwallUnitId), excludeAdTypes);
        NetworkClient.getInstance().enqueue(callSponsorshipList, new Callback<Sponsorship>() {
            @Override
            public void onFailure(Executor<Sponsorship> call, Throwable t) {
                if (!isAlive) {
                    return;
                }
                onLoadFinished();
            }

            @Override
            public void onResponse(Executor<Sponsorship> call, Response<Sponsorship> response) {
                if (!isAlive) {
                    return;
                }
                if (response.isSuccessful()) {
                    sponsorship = response.body();

                    if (sponsorship != null && sponsorship.getItems() != null) {
                        List<SponsorshipItem> rawListSponsorship = new ArrayList<>();
                        for (SponsorshipItem item : sponsorship.getItems()) {
                            if (DevUtils.checkDevServerModeSetting()) {
                                item.setAdvertiserName(item.getAdvertiserName() + "{" + item.getAdType() + "}");
                            }
                            if (item.getAdType() != null && AdType.isSponsorship(item.getAdType()))
                                rawListSponsorship.add(item);
                        }

                        DebugLog.logDebug("rawListSponsorship : " + rawListSponsorship.size());
                        sponsorship.setItems(rawListSponsorship);
                    }
                }
                onLoadFinished();
            }

        });
    }

    /**
     * Finds a sponsorship by item id: first among the recommend sponsorships, skipping hidden
     * banners and SP_CPS items when CPS is excluded, then inside the wrapped items of the CPS,
     * CPA, CPE and CPI lists unless that type is excluded. Each list is scanned through a copy, so
     * changes to the live list during the scan do not affect it. Returns null when nothing
     * matches.
     */
    public SponsorshipItem findSponsorshipById(int sponsorshipId) {
        boolean hasCPS = getExcludedAdTypes().contains("CPS");
        for (SponsorshipItem item : getSponsorshipList()) {
            if (item.isHideBigBanner())
                continue;
            if (item.getAdType().equals("SP_CPS") && hasCPS)
                continue;
            if (item.getItemId() == sponsorshipId) {
                return item;
            }
        }
        if (!getExcludedAdTypes().contains("CPS")) {
            for (OfferwallItem cpsItem : new ArrayList<>(getCpsList())) {
                if (cpsItem.getSponsorshipItem() != null && cpsItem.getSponsorshipItem().getItemId() == sponsorshipId) {
                    return cpsItem.getSponsorshipItem();
                }
            }
        }
        if (!getExcludedAdTypes().contains("CPA")) {
            for (OfferwallItem cpaItem : new ArrayList<>(getCpaList())) {
                if (cpaItem.getSponsorshipItem() != null && cpaItem.getSponsorshipItem().getItemId() == sponsorshipId) {
                    return cpaItem.getSponsorshipItem();
                }
            }
        }
        if (!getExcludedAdTypes().contains("CPE")) {
            for (OfferwallItem cpeItem : new ArrayList<>(getCpeList())) {
                if (cpeItem.getSponsorshipItem() != null && cpeItem.getSponsorshipItem().getItemId() == sponsorshipId) {
                    return cpeItem.getSponsorshipItem();
                }
            }
        }
        if (!getExcludedAdTypes().contains("CPI")) {
            for (OfferwallItem cpiItem : new ArrayList<>(getCpiList())) {
                if (cpiItem.getSponsorshipItem() != null && cpiItem.getSponsorshipItem().getItemId() == sponsorshipId) {
                    return cpiItem.getSponsorshipItem();
                }
            }
        }
        return null;
    }

    /**
     * Rounds dp times screen density, so 12 dp at density 2.75 gives 33 px.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * getApplicationContext().getResources().getDisplayMetrics().density);
    }


    /**
     * Resets the button for new info: enables both buttons and restores wrap-content width after a
     * cool-down widened it. A unit with cap 0 shows the default text for five seconds on first
     * show and then collapses to the shrunk button, or collapses at once later. Any other cap
     * shows the view count against the cap, such as 2 of 5.
     */
    private void updateRvFloating(OfferwallRVInfo rvInfo) {
        if (rvInfo == null) {
            return;
        }
        setRvButtonsEnabled(true);
        extendedRvButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        extendedRvButton.requestLayout();


        if (rvInfo.getUnitFrequencyCap() == 0) {
            if (rvFirstShow) {
                extendedRvButton.setText(getString(ResId.getStringId(this, "nps_offerwall_rv_floating_title_default")));
                if (rvTimerActive) {
                     return;
                }
                refreshTimer = new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        rvTimerActive = false;
                        rvFirstShow = false;
                        shrunkRvButton.setVisibility(View.VISIBLE);
                        extendedRvButton.setVisibility(View.INVISIBLE);
                    }
                }.start();
                rvTimerActive = true;


            } else {
                shrunkRvButton.setVisibility(View.VISIBLE);
                extendedRvButton.setVisibility(View.INVISIBLE);
            }

        } else {

            extendedRvButton.setText(getString(ResId.getStringId(this, "nps_offerwall_rv_floating_title_with_cap"), rvInfo.getUserViewCount(), rvInfo.getUnitFrequencyCap()));
            rvFirstShow = false;

        }
    }

    /**
     * True only when the config exists and names neither RECOMMEND nor CPS; a null config gives
     * false.
     */
    public boolean lacksRecommendAndCps(Activity activity) {
        boolean lacksCpsTab;
        AdvancedOfferwallActivity entryActivity = (AdvancedOfferwallActivity) activity;
        List<OfferwallDefaultConfig> config = entryActivity.getUnitInfo().getOfferwallDefaultConfig();
        if (config != null) {
            boolean lacksRecommendTab = true;
            lacksCpsTab = true;

            for (OfferwallDefaultConfig item : config) {
                if (item.getName().equals("RECOMMEND")) {
                    lacksRecommendTab = false;
                }

                if (item.getName().equals("CPS")) {
                    lacksCpsTab = false;

                }
            }
            if (lacksCpsTab && lacksRecommendTab) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records a pick for the next applyPendingSelection.
     */
    public static void setSelectedItem(OfferwallItem item) {
        setSelectedItemWithRecommend(item, false);
    }

    /**
     * A recommend pick is also removed from the raw campaign reply.
     */
    public static void setSelectedItemWithRecommend(OfferwallItem item, boolean isRecommend) {
        selectedItem = item;
        if (isRecommend) {
            selectedRecommendItem = item;
        }
    }


    /**
     * Both items must be set; applyPendingSelection ignores a half-filled pair.
     */
    public static void setReplacement(OfferwallItem replacedItem, OfferwallItem replacementItem) {
        AdvancedOfferwallActivity.replacedItem = replacedItem;
        AdvancedOfferwallActivity.replacementItem = replacementItem;
    }

    public static void setSelectedSponsorship(SponsorshipItem item) {
        selectedSponsorship = item;
    }

    /**
     * The pending flag also removes the item from the raw sponsorship reply and lets the recommend
     * tab open its detail.
     */
    public static void setSelectedSponsorshipWithPending(SponsorshipItem item, boolean isPending) {
        selectedSponsorship = item;
        if (isPending) {
            pendingSponsorship = item;
        }
    }

    /**
     * Highlights history and selects the named entry; any other value is ignored.
     */
    public void onViewSelected(String currentView) {
        switch (currentView) {
            case VIEW_COMPLETE:
                highlightHistoryTab();
                subMenu.selectSubMenu(VIEW_COMPLETE);
                break;
            case VIEW_ONGOING:
                highlightHistoryTab();
                subMenu.selectSubMenu(VIEW_ONGOING);
                break;
        }
    }


    /**
     * Joins the exclusion list as fetchSponsorships does and keeps only offerwall-typed campaigns;
     * in dev server mode titles get a debug suffix, with -isTop for top-placed items. Success and
     * failure both end in onLoadFinished.
     */
    private void fetchOfferwallList(List<String> excludeAdTypeList) {
        String excludeAdTypes = Arrays.toString(excludeAdTypeList.toArray()).replace("[", "").replace("]", "");

        Executor<OfferwallInfo> callOfferwallList = NetworkClient.getApiService().getOfferwallList(AdManager.getInstance().getEncodedFullUserId(offerwallUnitId), excludeAdTypes);

        NetworkClient.getInstance().enqueue(callOfferwallList, new Callback<OfferwallInfo>() {
            @Override
            public void onFailure(Executor<OfferwallInfo> call, Throwable t) {
                if (!isAlive) {
                    return;
                }
                onLoadFinished();
            }

            @Override
            public void onResponse(Executor<OfferwallInfo> call, Response<OfferwallInfo> response) {
                if (!isAlive) {
                    return;
                }
                if (response.isSuccessful()) {
                    offerwallInfo = response.body();

                    if (offerwallInfo != null && offerwallInfo.getCampaignList() != null) {
                        List<OfferwallItem> rawListOfferwall = new ArrayList<>();
                        for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                            if (DevUtils.checkDevServerModeSetting()) {
                                int sponsorshipId = -1;
                                if (item.getSponsorshipItem() != null) {
                                    sponsorshipId = item.getSponsorshipItem().getItemId();
                                }
                                String debugTitle = item.getTitle() + "{" + item.getAdType() + ", " + item.getGroupId() + ", " + item.getCampaignKey() + ", " + sponsorshipId + ", " + item.getNetwork() + ", " + item.isRejoinable() + "}";

                                if (item.isTopPlace())
                                    debugTitle += "-isTop";
                                item.setTitle(debugTitle);
                            }
                            if (item.getAdType() != null && AdType.isOfferwall(item.getAdType()))
                                rawListOfferwall.add(item);
                        }
                        DebugLog.logDebug("rawListOfferwall : " + rawListOfferwall.size());
                        offerwallInfo.setCampaignList(rawListOfferwall);
                    }
                }
                onLoadFinished();
            }

        });
    }


    /**
     * True only when the config exists and names neither RECOMMEND nor CPA; a null config gives
     * false.
     */
    public boolean lacksRecommendAndCpa(Activity activity) {
        boolean lacksCpaTab;
        AdvancedOfferwallActivity entryActivity = (AdvancedOfferwallActivity) activity;
        List<OfferwallDefaultConfig> config = entryActivity.getUnitInfo().getOfferwallDefaultConfig();
        if (config != null) {
            boolean lacksRecommendTab = true;
            lacksCpaTab = true;

            for (OfferwallDefaultConfig item : config) {
                if (item.getName().equals("RECOMMEND")) {
                    lacksRecommendTab = false;
                }

                if (item.getName().equals("CPA")) {
                    lacksCpaTab = false;

                }
            }
            if (lacksCpaTab && lacksRecommendTab) {
                return true;
            }
        }
        return false;
    }

}
