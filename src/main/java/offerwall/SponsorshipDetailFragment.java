/*
 * Shows a detail screen for one sponsorship item read from the host activity's intent, and lets
 * the user join it. onActivityCreated binds the views, which also reads the item, unit id,
 * processing status and report fields from intent extras. It then attaches click handlers and
 * queues a detail-show report. Either button calls participate, which fetches the advertising id
 * asynchronously and, if it is valid, queues an action report and calls validateAndParticipate.
 * That method sends a validation request and then either opens the item's landing url or shows an
 * error dialog. The host activity must be a CommonActivity, because the loading indicator is
 * toggled by casting to it.
 */
package offerwall;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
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

import app.core.AdManager;
import app.listener.DebouncedClickListener;
import app.listener.OfferwallNavigator;
import app.listener.OfferwallUtils;
import app.listener.ThemeManager;
import app.util.AdIdHelper;
import app.util.DebugLog;
import app.util.DeviceUtil;
import analytics2.ReportQueueManager;
import com.fendabex.adiscope.core.model.SponsorshipValidateItem;
import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;
import alert.AlertDialogFragment;
import alert.ConfirmDialog;
import alert.DailyPopupDialog;

import java.util.Locale;

/**
 * All state comes from the activity intent inside bindViews, not from fragment arguments, so the
 * fields hold Java defaults until onActivityCreated runs.
 */
public class SponsorshipDetailFragment extends Fragment {
    private SponsorshipItem sponsorshipItem;
    private String unitId;
    private String refererTab;
    /**
     * Read from the extra BUNDLE_PROCESSING_STATUS, defaulting to 0. Only status 0 queues reports
     * and registers a pending item after the landing url opens; statuses 2 to 5 lock the buttons
     * in bindViews.
     */
    private int processingStatus = 0;

    ImageView mainImage;
    ImageView backArrow;
    TextView titleText;
    TextView descriptionText;
    View campaignTypeView;
    TextView subTitleText;
    TextView rewardButton;
    ImageView stickerImage;
    TextView description1Text;
    TextView description2Text;
    Button okButton;
    LinearLayout rewardInfoLayout;
    ImageView clickRewardDoneImage;
    ImageView actionRewardDoneImage;
    TextView clickRewardText;
    TextView actionRewardText;
    /**
     * Caches the collapsed title bar's visibility so setTitleVisible touches the view only when
     * the state flips.
     */
    boolean titleVisible = false;

    private int itemIndex;
    /**
     * Set to -1 when the extra BUNDLE_ITEM_RANK is absent, and -1 keeps the key out of both
     * reports.
     */
    private int rank;
    private String area;
    private String tabName;
    /**
     * Set to -1 when absent, which omits "directDetail" from the show report; the action report
     * never carries it.
     */
    private int directDetail;


    /**
     * Takes no arguments; the item and its context are pulled from the hosting activity's intent
     * once the view exists.
     */
    public static SponsorshipDetailFragment newInstance() {
        return new SponsorshipDetailFragment();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run first, because the listeners attach to fields it assigns and the
        // report reads the item, rank, area and directDetail it loads.
        bindViews();
        setClickListeners();

        // The show report is queued only for status 0 with an item. Optional keys are added only
        // when set, so a missing rank (-1) or an empty area never appears as a value.
        if( processingStatus == 0 && sponsorshipItem != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("userId", AdManager.getInstance().getBase64UserId());
            bundle.putString("unitId", AdvancedOfferwallActivity.getUnitId());
            bundle.putInt("itemId", sponsorshipItem.getItemId());
            bundle.putInt("creativesId", sponsorshipItem.getCreativesId());
            if(rank != -1)
                bundle.putInt("rank", rank);
            if(!TextUtils.isEmpty(area))
                bundle.putString("area", area);
            if(directDetail != -1)
                bundle.putInt("directDetail", directDetail);
            bundle.putString("refererTab", refererTab);

            ReportQueueManager.getInstance().addReport("sponsorshipDetailShow",bundle);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by resource name at runtime through ResId instead of a
        // generated R constant.
        return inflater.inflate(ResId.getLayoutId(getActivity(),"nps_fragment_detail_sponsorship"), container, false);
    }

    /**
     * Turns the loading indicator on. It is turned off later in the invalid-id branch below or in
     * either validateAndParticipate callback, so every path must reach one of those.
     */
    private void participate() {
        if(getActivity() != null)
            ((CommonActivity)getActivity()).setLoading(true);



        // Receives the fetched advertising id; participation only proceeds with a valid one
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The fetch result arrives as msg.obj and is cast to String; the validity check
                // decides between participating and an alert.
                String validAdId = (String) msg.obj;
                if (AdIdHelper.isValidAdId(validAdId)) {
                    // The valid id becomes the session id before the validation request is built.
                    AdManager.getInstance().setSessionId(validAdId);
                    // This action report uses a different key set from the show report: it adds
                    // tab name, advertiser name, item index and ad type, and leaves out
                    // directDetail.
                    if( processingStatus == 0 && sponsorshipItem != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", AdManager.getInstance().getBase64UserId());
                        bundle.putString("unitId", AdvancedOfferwallActivity.getUnitId());
                        bundle.putInt("itemId", sponsorshipItem.getItemId());
                        bundle.putInt("creativesId", sponsorshipItem.getCreativesId());
                        bundle.putString("tabNameKey" ,tabName);
                        bundle.putString("itemTitleKey" ,sponsorshipItem.getAdvertiserName());
                        bundle.putInt("itemIndexKey" , itemIndex);
                        if(rank != -1)
                            bundle.putInt("rank", rank);
                        if(!TextUtils.isEmpty(area))
                            bundle.putString("area", area);
                        bundle.putString("itemAdType", sponsorshipItem.getAdType());
                        bundle.putString("refererTab", refererTab);

                        ReportQueueManager.getInstance().addReport("sponsorshipDetailAction",bundle);
                    }
                    // Passes the current field values; a null item is handled there by only
                    // clearing the loading state.
                    validateAndParticipate(getActivity(), unitId, sponsorshipItem, processingStatus);
                } else {
                    if(getActivity() != null)
                        ((CommonActivity)getActivity()).setLoading(false);
                    // Invalid id: the loading state is cleared and a non-cancelable alert is shown
                    // whose confirm and cancel both just dismiss it, so the user stays on this
                    // screen.
                    AlertDialogFragment alertDialog = AlertDialogFragment.newInstance();
                    alertDialog.setCancelable(false);
                    alertDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogFragment fragment) {
                            fragment.dismiss();
                        }

                        @Override
                        public void onCancel(DialogFragment fragment) {
                            fragment.dismiss();
                        }
                    });
                    // The alert is shown only while the fragment is still attached, because the
                    // result may arrive after the activity is gone.
                    if (getActivity() != null)
                        alertDialog.show(getActivity().getFragmentManager(), "");
                }
                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // for this plain Handler.
                return false;
            }
        });



        // The Handler was created on the calling thread's looper, the UI thread for a click, so
        // handleMessage above runs on that thread.
        AdIdHelper.fetchAdIdAsync(getContext(), handler);
    }

    /**
     * Resolves every view by resource name, applies theme drawables and colors, loads the item
     * from the intent, fills the views and sets button state by processing status. It finishes the
     * activity when there is no item.
     */
    private void bindViews() {
        View view = getView();
        mainImage = view.findViewById(ResId.getId(getActivity(), "iv_main_image"));
        backArrow = view.findViewById(ResId.getId(getActivity(), "iv_back_arrow"));
        titleText = view.findViewById(ResId.getId(getActivity(), "tv_title"));
        descriptionText = view.findViewById(ResId.getId(getActivity(), "tv_description"));
        campaignTypeView = view.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
        subTitleText = view.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
        rewardButton = view.findViewById(ResId.getId(getActivity(), "tv_reward"));
        stickerImage = view.findViewById(ResId.getId(getActivity(), "iv_sticker"));
        description1Text = view.findViewById(ResId.getId(getActivity(), "tv_description1"));
        description2Text = view.findViewById(ResId.getId(getActivity(), "tv_description2"));
        okButton = (Button) view.findViewById(ResId.getId(getActivity(), "btn_ok"));
        rewardInfoLayout = (LinearLayout) view.findViewById(ResId.getId(getActivity(), "layout_cpca_reward_info"));

        actionRewardDoneImage = (ImageView) view.findViewById(ResId.getId(getActivity(), "nps_offerwall_cpca_action_reward_done_image"));
        clickRewardDoneImage = (ImageView) view.findViewById(ResId.getId(getActivity(), "nps_offerwall_cpca_click_reward_done_image"));
        clickRewardText = view.findViewById(ResId.getId(getActivity(), "nps_offerwall_cpca_click_reward_tv"));
        actionRewardText = view.findViewById(ResId.getId(getActivity(), "nps_offerwall_cpca_action_reward_tv"));


        // Theme lookups use a suffix such as "_bg_round"; ThemeManager picks the full resource for
        // the active theme.
        rewardButton.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_round"));
        rewardButton.setTextColor(ThemeManager.getThemeColor(getActivity(), "_btn_text_color"));
        okButton.setBackgroundResource(ThemeManager.getBg3StateButtonDrawable(getActivity()));

        // With no extras at all, the fields keep their defaults and the null-item check below
        // closes the screen.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            sponsorshipItem = (SponsorshipItem) getActivity().getIntent().getSerializableExtra("BUNDLE_SPONSORSHIP_ITEM");
            unitId = getActivity().getIntent().getStringExtra("BUNDLE_UNIT_ID");
            processingStatus = getActivity().getIntent().getIntExtra("BUNDLE_PROCESSING_STATUS", 0);
            itemIndex = getActivity().getIntent().getIntExtra("BUNDLE_ITEM_INDEX", 0);
            rank = getActivity().getIntent().getIntExtra("BUNDLE_ITEM_RANK", -1);
            area = getActivity().getIntent().getStringExtra("BUNDLE_AREA");
            tabName = getActivity().getIntent().getStringExtra("BUNDLE_TAB_NAME");
            refererTab = getActivity().getIntent().getStringExtra("BUNDLE_REFERER_TAB_NAME");
            directDetail = getActivity().getIntent().getIntExtra("BUNDLE_DIRECT_DETAIL", -1);

            // When extras exist, both an item and a non-empty unit id are required; either missing
            // closes the screen.
            if (sponsorshipItem == null || TextUtils.isEmpty(unitId)) {
                getActivity().finish();
                return;
            }
        }
        // Covers the no-extras path. After finish, onActivityCreated still goes on to
        // setClickListeners, but its report check sees the null item and skips.
        if (sponsorshipItem == null) {
            getActivity().finish();
            return;
        }


        // Square item frame: height follows the screen width
        int width = DeviceUtil.getScreenWidth(getActivity());
        getView().findViewById(ResId.getId(getActivity(), "layout_sponsorship_item_frame")).getLayoutParams().height = width;

        if (sponsorshipItem.getMainImgUrl() != null)
            OfferwallUtils.loadImage(mainImage, sponsorshipItem.getMainImgUrl(), null);
        if (sponsorshipItem.getAdvertiserName() != null) {
            titleText.setText(sponsorshipItem.getAdvertiserName());
        }
        if (sponsorshipItem.getEventDetail() != null)
            descriptionText.setText(sponsorshipItem.getEventDetail());
        if (sponsorshipItem.getAdType() != null)
            campaignTypeView.setBackgroundResource(OfferwallUtils.getTypeIconId(getActivity(), sponsorshipItem.getAdType()));

        if (sponsorshipItem.getPaymentCondition() != null)
            subTitleText.setText(sponsorshipItem.getPaymentCondition());

        // The reward label is always filled and enabled here, then may be disabled by the status
        // checks below.
        rewardButton.setText(OfferwallUtils.formatSponsorshipReward(sponsorshipItem));
        rewardButton.setEnabled(true);

        if (sponsorshipItem.getAttendInstruction() != null)
            description1Text.setText(sponsorshipItem.getAttendInstruction());
        if (sponsorshipItem.getAttention() != null)
            description2Text.setText(sponsorshipItem.getAttention());

        // Statuses 2, 3, 4 and 5 remove the ok button and disable the reward button, so
        // participate can no longer be started from this screen.
        if (processingStatus == 2 ||
                processingStatus == 3 ||
                processingStatus == 5 ||
                processingStatus == 4) {
            okButton.setVisibility(View.GONE);
            rewardButton.setEnabled(false);
        }


        // The sticker icon is chosen from the processing status by OfferwallUtils.
        stickerImage.setImageResource(OfferwallUtils.getStickerIconAltId(getActivity(), processingStatus));

        // Only 3, 4 and 5 are also greyed; status 2 stays disabled but keeps the theme colors.
        if (processingStatus == 3 ||
                processingStatus == 4 ||
                processingStatus == 5) {
            rewardButton.setBackgroundResource(ResId.getDrawableId(getActivity(), "nps_bg_gray_roundrect"));
            rewardButton.setTextColor(getResources().getColor(ResId.getColorId(getActivity(), "nps_text_gray_gray_black2")));
        }

        // Resetting titleVisible to false means the first scroll with a positive offset shows the
        // collapsed title bar.
        backArrow.setVisibility(View.VISIBLE);
        titleVisible = false;
        setTitle(sponsorshipItem.getAdvertiserName());
        final ScrollView scrollView = (ScrollView) getView().findViewById(ResId.getId(getActivity(), "scroll_view"));
        // Fires on every scroll change. Example: scrolling to y=120 shows the bar once, later
        // scrolls are no-ops because titleVisible already matches, and returning to y=0 hides it
        // again.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean visible = scrollView.getScrollY() > 0;
                setTitleVisible(visible);
            }
        });


        // Both CPCA ad types show a two-part reward panel: one line for the click reward and one
        // for the action reward.
        if( AdType.isSponsorshipCPCA(sponsorshipItem.getAdType())
                || AdType.isOfferwallCPCA(sponsorshipItem.getAdType()))
        {
            rewardInfoLayout.setVisibility(View.VISIBLE);
            clickRewardText.setText(OfferwallUtils.formatClickReward(sponsorshipItem));
            actionRewardText.setText(OfferwallUtils.formatSponsorshipReward(sponsorshipItem));
            // A click done time above 0 shows the click checkmark. Otherwise the ok button is
            // relabeled with the CPCA participate text, so the label changes only while the click
            // step is still open.
            if(sponsorshipItem.getClickDoneTime() > 0)
            {
                clickRewardDoneImage.setVisibility(View.VISIBLE);
            }
            else
            {
                clickRewardDoneImage.setVisibility(View.GONE);
                okButton.setText(getString(ResId.getStringId(getActivity(),"nps_offerwall_cpca_participate_btn")));
            }
            // The action checkmark appears only for status 2.
            if(processingStatus == 2)
            {
                actionRewardDoneImage.setVisibility(View.VISIBLE);
            }
            else
            {
                actionRewardDoneImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All three handlers are debounced against rapid repeat taps, and the reward button and the ok
     * button both lead to participate.
     */
    private void setClickListeners() {

        backArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                getActivity().finish();

            }
        });

        rewardButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                participate();
            }
        });

        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                participate();
            }
        });

    }

    /**
     * Looks up the collapsed title bar's text view on each call; the local titleText shadows the
     * field, which stays bound to the body title. It also wires the bar's own back arrow to finish
     * the activity.
     */
    public void setTitle(String title) {
        TextView titleText = ((TextView) getView().findViewById(ResId.getId(getActivity(), "tv_detail_title")));
        titleText.setText(title);
        getView().findViewById(ResId.getId(getActivity(), "iv_detail_back_arrow")).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Only a change in state reaches the view, so the scroll listener can call this on every
     * scroll event at little cost.
     */
    private void setTitleVisible(boolean visible) {
        if (titleVisible != visible) {
            getView().findViewById(ResId.getId(getActivity(), "layout_detail_title")).setVisibility(visible ? View.VISIBLE : View.GONE);
            titleVisible = visible;
        }
    }


    /**
     * Uses its parameters rather than the fields. The captured activity is used for the url and
     * dialogs even if the fragment has detached by the time the response arrives.
     */
    public void validateAndParticipate(final Activity activity, final String unitId, final SponsorshipItem sponsorshipItem, final int processingStatus) {

        // A null item sends no request; clearing the loading state here keeps the indicator from
        // staying on.
        if (sponsorshipItem == null) {
            if(getActivity() != null)
                ((CommonActivity)getActivity()).setLoading(false);
            return;
        }

        // Ids and landing url are copied into finals before the request so the async callback
        // reads stable values.
        final int itemId = sponsorshipItem.getItemId();
        final int creativesId = sponsorshipItem.getCreativesId();
        final String landingUrl = sponsorshipItem.getLandingUrl();

        // The validation request carries the item id, the creatives id and the encoded full user
        // id for the given unit.
        Executor<SponsorshipValidateItem> executor = NetworkClient.getApiService().sponsorshipValidateItemV2(itemId, creativesId, AdManager.getInstance().getEncodedFullUserId(unitId));
        NetworkClient.getInstance().enqueue(executor, new Callback<SponsorshipValidateItem>() {
            @Override
            public void onFailure(Executor<SponsorshipValidateItem> call, Throwable t) {
                // Both callbacks clear the loading state first, whatever the outcome.
                if(getActivity() != null)
                    ((CommonActivity)getActivity()).setLoading(false);

                // Network failure only shows a non-finishing error dialog; the screen stays open
                // so the user can retry.
                OfferwallNavigator.showNetworkErrorDialog(activity, false);
            }

            @Override
            public void onResponse(Executor<SponsorshipValidateItem> call, Response<SponsorshipValidateItem> response) {
                if(getActivity() != null)
                    ((CommonActivity)getActivity()).setLoading(false);
                if (response.isSuccessful()) {
                    SponsorshipValidateItem validateItem = response.body();
                    if (validateItem.isValid()) {
                        // The item is registered as a pending selection in the offerwall activity
                        // only if the url actually opened and the status was 0.
                        if(OfferwallUtils.openOfferUrl(activity, landingUrl, unitId, itemId, creativesId))
                        {
                            if(processingStatus == 0)
                            {
                                AdvancedOfferwallActivity.incrementPendingCount();
                                AdvancedOfferwallActivity.setSelectedSponsorship(sponsorshipItem);
                            }
                        }
                    } else {
                        // Each known code maps to one or two message keys, and getStringOrDefault
                        // also receives the code. Code 1006 fills only the first line. Any other
                        // code gives a US-locale text, e.g. 1999 becomes "Unknown Error(1999)".
                        int invalidCode = validateItem.getErrorCode();
                        String message1 = "";
                        String message2 = "";

                        switch (invalidCode) {
                            case 1001:
                                message1 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_other_text1", invalidCode);
                                message2 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_other_text2", invalidCode);
                                break;

                            case 1006:
                                message1 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_already_participated_text1", invalidCode);
                                break;

                            case 1002:
                                message1 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_inactive_text1", invalidCode);
                                message2 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_inactive_text2", invalidCode);
                                break;
                            case 1003:
                                message1 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_expired_text1", invalidCode);
                                message2 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_expired_text2", invalidCode);
                                break;
                            case 1004:
                                message1 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_depleted_text1", invalidCode);
                                message2 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_depleted_text2", invalidCode);
                                break;
                            case 1005:
                                message1 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_daily_item_depleted_text1", invalidCode);
                                message2 = OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_daily_item_depleted_text2", invalidCode);
                                break;
                            default:
                                message1 = String.format(Locale.US, "Unknown Error(%d)", invalidCode);
                                break;
                        }

                        // Expired or depleted items are updated in the list and close this screen
                        boolean isFinish = false;
                        // Only codes 1003, 1004 and 1005 register the item as pending and set
                        // isFinish; every other code leaves the screen open after the dialog.
                        switch (invalidCode) {
                            case 1003:
                            case 1004:
                            case 1005:
                                AdvancedOfferwallActivity.incrementPendingCount();
                                AdvancedOfferwallActivity.setSelectedSponsorshipWithPending(sponsorshipItem, true);
                                isFinish = true;
                                break;
                        }
                        // Any Throwable from creating or showing the dialog is caught and ignored,
                        // so a failed show ends the callback silently.
                        try {
                            ConfirmDialog confirmDialog = DailyPopupDialog.newInstance("", message1, message2);
                            if (isFinish) {
                                // The dismiss listener is attached only when isFinish is set, so
                                // closing the dialog closes this screen only for those codes.
                                confirmDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null)
                                            getActivity().finish();

                                    }
                                });
                            }
                            confirmDialog.show(activity.getFragmentManager(), "");
                        } catch (Throwable e) {
                        }
                    }
                } else {
                    // A non-successful HTTP response logs its status code and shows the message
                    // dialog for "101" without closing the screen.
                    DebugLog.logErrorCaller("response is not successful: status " + response.code());
                    OfferwallNavigator.showMessageDialog(activity, "101", false);
                }
            }
        });
    }

}
