/*
 * Shows one offerwall campaign's details inside a host CommonActivity and drives its participation
 * flow against the ad server. The item and its context (unit id, processing status, rank, area,
 * tab names) come from the host activity's intent in bindViews, which onActivityCreated calls once
 * the view exists. The processing status then decides labels, styling and which network path a
 * click takes. A click fetches the advertising id asynchronously, then either launches an
 * installed app and asks for completion or requests landing info and opens its action URL. Results
 * go back through static AdvancedOfferwallActivity calls, and analytics reports are queued on
 * ReportQueueManager.
 */
package offerwall;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import alert.AlertDialogFragment;
import alert.ConfirmDialog;
import alert.DailyPopupDialog;
import analytics2.ReportQueueManager;
import app.core.AdManager;
import app.listener.DebouncedClickListener;
import app.listener.OfferwallNavigator;
import app.listener.OfferwallUtils;
import app.listener.ThemeManager;
import app.util.AdIdHelper;
import app.util.DebugLog;
import app.util.DeviceUtil;

import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.CompleteOffer;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.OfferwallLandingInfo;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

public class OfferwallDetailFragment extends Fragment {
    /**
     * Item being shown. When the user confirms the attention dialog it is replaced in place by the
     * server's refresh campaign, so later clicks act on the new item.
     */
    private OfferwallItem offerwallItem;
    private String unitId;
    /**
     * Read from BUNDLE_PROCESSING_STATUS, defaulting to 0. Status 0 sends the show and action
     * reports, and 1 enables the installed-app check for CPI items. Statuses 2 to 5 hide the OK
     * button and disable the reward view, and 3 to 5 also gray the reward view.
     */
    private int processingStatus = 0;
    private String tabName;
    /**
     * itemIndex and itemRank default to -1 when the intent lacks them. A rank of -1 is left out of
     * both reports, while itemIndex is always put into the action report.
     */
    private int itemIndex;
    private int itemRank;
    /**
     * Added to reports only when non-empty.
     */
    private String area;
    private String refererTab;

    /**
     * View references filled by bindViews; they are null until onActivityCreated has run.
     */
    View itemLayout;
    ImageView iconView, stickerView;
    TextView titleView, subTitleView, rewardView, descriptionView;
    View campaignTypeView;
    LinearLayout cpcaRewardInfo;
    Button okButton;

    /**
     * Last title state applied by updateActivityTitle, so the activity title is only rewritten
     * when scrolling crosses the top.
     */
    boolean titleShown = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews needs getView(), which exists here because onCreateView has already run. It
        // also loads the intent extras that the check below relies on.
        bindViews();
        // Reached when the intent had no extras, or after bindViews already called finish() for a
        // missing item or unit id. In that case no click listeners or report are set up.
        if (offerwallItem == null || TextUtils.isEmpty(unitId)) {
            return;
        }
        bindClickListeners();
        bindItemData();

        // The detail-show report is queued only for status 0. Example: rank 5 with an empty area
        // gives a bundle with rank=5 and no area key.
        if (this.processingStatus == 0) {
            Bundle params = new Bundle();
            params.putString("userId", AdManager.getInstance().getBase64UserId());
            params.putString("unitId", AdvancedOfferwallActivity.getUnitId());
            params.putString("network", this.offerwallItem != null ? this.offerwallItem.getNetwork() : "");
            params.putString("campaignKey", this.offerwallItem != null ? this.offerwallItem.getCampaignKey() : "");
            params.putString("refererTab", this.refererTab);
            if (this.itemRank != -1) {
                params.putInt("rank", this.itemRank);
            }
            if (!TextUtils.isEmpty(this.area)) {
                params.putString("area", this.area);
            }
            params.putString("itemAdType", this.offerwallItem != null ? this.offerwallItem.getAdType() : "");
            params.putBoolean("isNew", this.offerwallItem != null && this.offerwallItem.getIsNew());

            ReportQueueManager.getInstance().addReport("offerwallDetailShow", params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is looked up by resource name through ResId at run time rather than through an R
     * constant.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_detail_offerwall"), container, false);
    }

    /**
     * Takes no arguments because every input is read from the host activity's intent in bindViews,
     * so the host must be started with those extras.
     */
    public static OfferwallDetailFragment newInstance() {
        OfferwallDetailFragment fragment = new OfferwallDetailFragment();
        return fragment;
    }

    /**
     * Reports the item as completed for the unit's encoded user id. It is called only after an
     * installed CPI app launched, while loading is still on, and both callbacks turn loading off.
     */
    private void requestCompletion() {
        Executor<CompleteOffer> requestComplete = NetworkClient.getApiService().requestComplete(AdManager.getInstance().getEncodedFullUserId(unitId),
                offerwallItem.getNetwork(), offerwallItem.getCampaignKey(), offerwallItem.getGroupId());

        NetworkClient.getInstance().enqueue(requestComplete, new Callback<CompleteOffer>() {
            @Override
            public void onFailure(Executor<CompleteOffer> call, Throwable t) {
                if (getActivity() != null) {
                    ((CommonActivity) getActivity()).setLoading(false);
                }
                DebugLog.logErrorCaller("requestComplete.onFailure : " + t);
                OfferwallNavigator.showServerErrorDialog(getActivity(), false);
            }

            @Override
            public void onResponse(Executor<CompleteOffer> call, Response<CompleteOffer> response) {
                // A detached fragment drops the response entirely, including the loading reset.
                if (getActivity() == null) return;

                ((CommonActivity) getActivity()).setLoading(false);

                // HTTP-level failures show the status code; for example, a 500 shows "server:
                // 500".
                if (!response.isSuccessful()) {
                    DebugLog.logErrorCaller("requestComplete.onResponse fail : " + response.code());
                    OfferwallNavigator.showMessageDialog(getActivity(), "server: " + response.code(), false);
                    return;
                }

                CompleteOffer completeOffer = response.body();
                // The pending count is bumped for every successful HTTP response, whether or not
                // the server accepted the completion.
                AdvancedOfferwallActivity.incrementPendingCount();
                // An accepted completion closes the detail screen.
                if (completeOffer.isResult()) {
                    getActivity().finish();
                } else {
                    boolean canReplace = false;
                    // Only codes 3100, 4100 and 6100 mark the item for replacement with a
                    // recommendation. Every rejection still shows the server's title and message.
                    switch (completeOffer.getCode()) {
                        case 3100:
                        case 4100:
                        case 6100:
                            canReplace = true;
                            break;
                    }
                    if (canReplace) {
                        AdvancedOfferwallActivity.setSelectedItemWithRecommend(offerwallItem, true);
                    }
                    DailyPopupDialog dialog = OfferwallNavigator.createAttentionDialog(completeOffer.getClientTitle(), completeOffer.getClientMessage());
                    dialog.show(getActivity().getFragmentManager(), "");
                }
            }
        });
    }

    /**
     * Looks up every view by resource name and applies theme colors. It then loads the item
     * context from the intent, applies status-specific styling and wires the scroll-driven title.
     */
    private void bindViews() {
        View v = getView();
        itemLayout = v.findViewById(ResId.getId(getActivity(), "layout_offerwall_item"));
        iconView = (ImageView) v.findViewById(ResId.getId(getActivity(), "iv_icon"));
        titleView = (TextView) v.findViewById(ResId.getId(getActivity(), "tv_title"));
        campaignTypeView = v.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
        subTitleView = (TextView) v.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
        rewardView = (TextView) v.findViewById(ResId.getId(getActivity(), "tv_reward"));
        stickerView = (ImageView) v.findViewById(ResId.getId(getActivity(), "iv_sticker"));
        descriptionView = (TextView) v.findViewById(ResId.getId(getActivity(), "tv_description"));
        cpcaRewardInfo = (LinearLayout) v.findViewById(ResId.getId(getActivity(), "layout_cpca_reward_info"));
        okButton = (Button) v.findViewById(ResId.getId(getActivity(), "btn_ok"));

        rewardView.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_round"));
        rewardView.setTextColor(ThemeManager.getThemeColor(getActivity(), "_btn_text_color"));
        okButton.setBackgroundResource(ThemeManager.getBg3StateButtonDrawable(getActivity()));

        // When extras exist but the item or unit id is missing, the activity is finished and all
        // styling below is skipped.
        if (getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null) {
            offerwallItem = (OfferwallItem) getActivity().getIntent().getSerializableExtra("BUNDLE_OFFERWALL_ITEM");
            unitId = getActivity().getIntent().getStringExtra("BUNDLE_UNIT_ID");
            processingStatus = getActivity().getIntent().getIntExtra("BUNDLE_PROCESSING_STATUS", 0);
            itemIndex = getActivity().getIntent().getIntExtra("BUNDLE_ITEM_INDEX", -1);
            itemRank = getActivity().getIntent().getIntExtra("BUNDLE_ITEM_RANK", -1);
            area = getActivity().getIntent().getStringExtra("BUNDLE_AREA");
            tabName = getActivity().getIntent().getStringExtra("BUNDLE_TAB_NAME");
            refererTab = getActivity().getIntent().getStringExtra("BUNDLE_REFERER_TAB_NAME");

            if (offerwallItem == null || TextUtils.isEmpty(unitId)) {
                getActivity().finish();
                return;
            }
        }
        bindItemData();

        // Baseline state; the status checks below only override it.
        itemLayout.setBackgroundColor(getResources().getColor(ResId.getColorId(getActivity(), "nps_gray")));
        rewardView.setEnabled(true);

        stickerView.setImageResource(OfferwallUtils.getStickerIconId(getActivity(), processingStatus));
        // Statuses 2 to 5 block further action: the OK button disappears and the reward view stops
        // taking clicks. Example: status 4 hides OK, disables the reward view, and the switch
        // below also grays it.
        if (processingStatus == 2 || processingStatus == 3 || processingStatus == 4 || processingStatus == 5) {
            okButton.setVisibility(View.GONE);
            rewardView.setEnabled(false);
        }

        // Status 1 relabels the OK button only for CPI items. Statuses 3 to 5 replace the themed
        // reward background and text color with gray ones.
        switch (processingStatus) {
            case 1:
                if (AdType.isOfferwallCPI(offerwallItem.getAdType())) {
                    okButton.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_check_install")));
                }
                break;
            case 3:
            case 4:
            case 5:
                rewardView.setBackgroundResource(ResId.getDrawableId(getActivity(), "nps_bg_gray_roundrect"));
                rewardView.setTextColor(getResources().getColor(ResId.getColorId(getActivity(), "nps_text_gray_gray_black2")));
                break;
        }
        // This runs after the switch, so for CPCA items the participate label replaces any label
        // the status set above.
        if (AdType.isOfferwallCPCA(offerwallItem.getAdType()) || AdType.isSponsorshipCPCA(offerwallItem.getAdType())) {
            cpcaRewardInfo.setVisibility(View.VISIBLE);
            okButton.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_cpca_participate_btn")));
        }

        // Reset together with the generic title, so the cache in updateActivityTitle matches what
        // is on screen.
        titleShown = false;
        ((CommonActivity) getActivity()).setActivityTitle(getString(ResId.getStringId(getActivity(), "nps_offerwall_detail_title")));

        final ScrollView scrollView = (ScrollView) getView().findViewById(ResId.getId(getActivity(), "scroll_view"));
        // Any scroll away from the top shows the item title in the activity bar. Returning to
        // scrollY 0 restores the generic title.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updateActivityTitle(scrollView.getScrollY() > 0);
            }
        });
    }

    private void bindClickListeners() {
        // The reward view and the OK button start the same verify-then-request flow.
        rewardView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                verifyUserThenProceed();
            }
        });
        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                verifyUserThenProceed();
            }
        });
    }

    /**
     * A null title, description or action text leaves whatever the view already shows, which after
     * a replacement is the previous item's text. The icon gets a placeholder first, then
     * OfferwallUtils.loadImage is given the item's icon URL.
     */
    private void bindItemData() {
        if (offerwallItem.getTitle() != null) {
            titleView.setText(offerwallItem.getTitle());
        }
        if (offerwallItem.getAdType() != null) {
            campaignTypeView.setBackgroundResource(OfferwallUtils.getTypeDarkIconId(getActivity(), offerwallItem.getAdType()));
        }
        if (offerwallItem.getActionDescription() != null) {
            subTitleView.setText(offerwallItem.getActionDescription());
        }
        rewardView.setText(OfferwallUtils.formatItemReward(offerwallItem));
        if (offerwallItem.getDescription() != null) {
            descriptionView.setText(offerwallItem.getDescription());
        }
        iconView.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
        OfferwallUtils.loadImage(iconView, offerwallItem.getIconUrl(), null);
    }

    /**
     * Asks the server how to land the user on the campaign. Callers turn loading on first, and
     * each outcome below turns it off, except when the fragment has detached.
     */
    public void requestLandingInfo() {
        if (offerwallItem == null) {
            return;
        }

        Executor<OfferwallLandingInfo> getLandingInfo = NetworkClient.getApiService().getLandingInfo(offerwallItem.getCampaignKey(),
                offerwallItem.getGroupId(), AdManager.getInstance().getEncodedFullUserId(unitId), offerwallItem.getNetwork(),
                offerwallItem.getIsNew(),
                AdManager.getInstance().getRewardedCheckParam());
        NetworkClient.getInstance().enqueue(getLandingInfo, new Callback<OfferwallLandingInfo>() {

            @Override
            public void onFailure(Executor<OfferwallLandingInfo> call, Throwable t) {
                if (getActivity() != null) {
                    ((CommonActivity) getActivity()).setLoading(false);
                }
                DebugLog.logErrorCaller("getLandingInfo.onFailure : " + t);
                OfferwallNavigator.showServerErrorDialog(getActivity(), false);
            }

            @Override
            public void onResponse(Executor<OfferwallLandingInfo> call, Response<OfferwallLandingInfo> response) {
                if (getActivity() == null) return;

                ((CommonActivity) getActivity()).setLoading(false);

                if (!response.isSuccessful()) {
                    DebugLog.logErrorCaller("getLandingInfo.onResponse fail : " + response.code());
                    OfferwallNavigator.showMessageDialog(getActivity(), "server: " + response.code(), false);
                    return;
                }

                // On success the action URL is opened. For status 0 the selection and pending
                // count are updated even when the URL could not be opened.
                final OfferwallLandingInfo landingInfo = response.body();
                if (landingInfo.isResult()) {
                    // a failed open is only reported for items that are already in progress
                    if(Utils.openUrl(getActivity(), landingInfo.getActionUrl())
                    || processingStatus == 0) {
                        AdvancedOfferwallActivity.incrementPendingCount();
                        AdvancedOfferwallActivity.setSelectedItem(offerwallItem);
                        // CPI items close the detail screen and flag the list for refresh.
                        if (AdType.isOfferwallCPI(offerwallItem.getAdType())) {
                            if (getActivity() != null) getActivity().finish();
                            AdvancedOfferwallActivity.markRefreshPending();
                        }
                    }else{
                        // Shows a message dialog with the literal text "103".
                        OfferwallNavigator.showMessageDialog(getActivity(), "103", false);
                    }
                } else {
                    // The server declined. refreshCampaign may be null, in which case confirming
                    // the dialog changes nothing here.
                    final OfferwallItem refreshItem = landingInfo.getRefreshCampaign();
                    // A removed campaign is recorded as the selected item; code 6100 additionally
                    // asks for a recommendation.
                    if (landingInfo.isCampaignRemove()) {
                        if(landingInfo.getCode()==6100) {
                            AdvancedOfferwallActivity.setSelectedItemWithRecommend(offerwallItem, true);
                        }else{
                            AdvancedOfferwallActivity.setSelectedItem(offerwallItem);
                        }
                    }

                    DailyPopupDialog dialog = OfferwallNavigator.createAttentionDialog(landingInfo.getClientTitle(), landingInfo.getClientMessage());
                    // Only statuses 0 and 1 get a non-cancelable dialog whose confirm swaps in the
                    // refresh campaign. Other statuses just show the server message.
                    if (processingStatus == 0 || processingStatus == 1) {
                        AdvancedOfferwallActivity.incrementPendingCount();
                        dialog.setCancelable(false);//취소불가
                        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel(DialogFragment dialog) {
                            }

                            @Override
                            public void onConfirm(DialogFragment dialog) {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (refreshItem == null) {
                                    return;
                                }

                                // The replacement is recorded while offerwallItem still holds the
                                // old item, so both old and new are passed. bindItemData then
                                // redraws with the new item.
                                AdvancedOfferwallActivity.setReplacement(offerwallItem, refreshItem);
                                offerwallItem = refreshItem;
                                bindItemData();
                                // The refresh URL is posted 100 ms later on the item layout's
                                // queue, so it opens after the confirm handler has returned.
                                itemLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.openUrl(getActivity(), landingInfo.getRefreshActionUrl());
                                    }
                                }, 100);
                            }
                        });
                    }
                    dialog.show(getActivity().getFragmentManager(), "");

                }
            }
        });
    }

    /**
     * Compares against the cached state, so a stream of scroll events writes the title only once
     * per crossing. The title view is looked up in the activity's layout, not this fragment's.
     */
    private void updateActivityTitle(boolean titleShown) {
        if (this.titleShown != titleShown) {
            String titleStr = titleShown ? offerwallItem.getTitle() : getString(ResId.getStringId(getActivity(), "nps_offerwall_detail_title"));
            TextView titleTextView = (TextView)(getActivity().findViewById(ResId.getId(getActivity(), "tv_activity_title")));
            titleTextView.setText(titleStr);
            this.titleShown = titleShown;
        }
    }

    /**
     * Turns loading on, then requests the advertising id asynchronously. The Handler, bound to the
     * calling thread's looper, receives the id as a String in msg.obj.
     */
    private void verifyUserThenProceed() {
        if (getActivity() != null) {
            ((CommonActivity) getActivity()).setLoading(true);
        }
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                String adId = (String) msg.obj;
                // A valid id is stored as the session id before either request below is sent.
                if (AdIdHelper.isValidAdId(adId)) {
                    AdManager.getInstance().setSessionId(adId);

                    // The action report is sent only for status 0, with the same rank and area
                    // rules as the show report plus tab name, title and index.
                    if (processingStatus == 0) {// send report
                        Bundle params = new Bundle();
                        params.putString("userId", AdManager.getInstance().getBase64UserId());
                        params.putString("unitId", AdvancedOfferwallActivity.getUnitId());
                        params.putString("network", offerwallItem != null ? offerwallItem.getNetwork() : "");
                        params.putString("campaignKey", offerwallItem != null ? offerwallItem.getCampaignKey() : "");
                        params.putString("tabNameKey", tabName);
                        params.putString("itemTitleKey", offerwallItem != null ? offerwallItem.getTitle() : "");
                        params.putInt("itemIndexKey", itemIndex);
                        if (itemRank != -1) {
                            params.putInt("rank", itemRank);
                        }
                        if (!TextUtils.isEmpty(area)) {
                            params.putString("area", area);
                        }
                        params.putString("itemAdType", offerwallItem != null ? offerwallItem.getAdType() : "");
                        params.putString("refererTab", refererTab);
                        params.putBoolean("isNew", offerwallItem.getIsNew());

                        ReportQueueManager.getInstance().addReport("offerwallDetailAction", params);
                    }
                    // For a status 1 CPI item whose app is installed, the app is launched and
                    // completion is requested only if the launch worked. Either way the landing
                    // request is skipped.
                    if (processingStatus == 1 && AdType.isOfferwallCPI(offerwallItem.getAdType())) {
                        if (DeviceUtil.isAppInstalled(getActivity(), offerwallItem.getPackageName())) {
                            if (DeviceUtil.launchApp(getActivity(), offerwallItem.getPackageName())) {
                                requestCompletion();//successfully launched
                            }
                            return false;
                        }
                    }
                    // All other cases, including a CPI app that is not installed, go to the
                    // landing request.
                    requestLandingInfo();

                } else {
                    // Invalid id: loading is cleared and a non-cancelable alert is shown whose two
                    // buttons both just dismiss it, leaving the user on the detail screen.
                    if (getActivity() != null) {
                        ((CommonActivity) getActivity()).setLoading(false);
                    }
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance();
                    dialog.setCancelable(false);
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(DialogFragment dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    });
                    if (getActivity() != null) dialog.show(getActivity().getFragmentManager(), "");
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing in a plain Handler.
                return false;
            }
        });
        // Starts the lookup; the result arrives later through the handler above.
        AdIdHelper.fetchAdIdAsync(getContext(), handler);
    }
}
