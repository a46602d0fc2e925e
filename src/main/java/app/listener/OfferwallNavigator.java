/*
 * Static helpers that open offerwall screens and popups on behalf of an Activity. The item,
 * sponsorship and inquiry launchers all start CommonActivity. Each puts an integer under
 * BUNDLE_TYPE (103 for offerwall items, 104 for sponsorship items, 102 for inquiries), then the
 * payload and its tab and position extras, so these key strings are what the launched screen
 * receives. The dialog helpers get a DailyPopupDialog from buildDialog's memberType switch, from
 * resource strings or from caller text, and show it on the activity's fragment manager. Several
 * attach a confirm listener that finishes the activity, and most catch any Throwable so that a
 * popup that fails is skipped.
 */
package app.listener;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.util.ResId;

import alert.ConfirmDialog;
import alert.DailyPopupDialog;

import java.util.ArrayList;

public class OfferwallNavigator {

    /**
     * Sends the clicked offerwall item to CommonActivity with type 103; putExtra accepts the item
     * only through its Serializable or Parcelable overload. The processing status, tab name, click
     * index and referring tab ride along unchanged.
     */
    public static void startOfferwallItem(Activity activity, int processingType,
                                          OfferwallItem item, String unitId,
                                          String tabName, int clickPosition, String reffererTabId) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("BUNDLE_TYPE", 103);
        intent.putExtra("BUNDLE_OFFERWALL_ITEM", item);
        intent.putExtra("BUNDLE_UNIT_ID", unitId);
        intent.putExtra("BUNDLE_PROCESSING_STATUS", processingType);
        intent.putExtra("BUNDLE_TAB_NAME", tabName);
        intent.putExtra("BUNDLE_ITEM_INDEX", clickPosition);
        intent.putExtra("BUNDLE_REFERER_TAB_NAME", reffererTabId);

        activity.startActivity(intent);
    }

    /**
     * Shows the memberType 1 popup. When isFinish is true, confirming closes the activity;
     * otherwise confirming only dismisses it.
     */
    public static void showNetworkErrorDialog(final Activity activity, final boolean isFinish) {
        try {
            ConfirmDialog dialog = createDialog(activity, 1);
            // Without a listener the dialog keeps its own default confirm behaviour, so the
            // activity stays open.
            if (isFinish) {
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogFragment dialogFragment) {
                        activity.finish();
                    }

                    @Override
                    public void onCancel(DialogFragment dialogFragment) {
                    }
                });
            }
            dialog.show(activity.getFragmentManager(), "");
        } catch (Throwable t) {
        }
    }

    /**
     * Builds the same extras as startOfferwallItem and adds BUNDLE_ITEM_RANK and BUNDLE_AREA. Any
     * key added to one launcher has to be mirrored in the other for the two entry points to stay
     * in step.
     */
    public static void startOfferwallItemWithRank(Activity activity, int processingType, OfferwallItem item,
                                                  String unitId, String tabName, int clickPosition, String reffererTabId,
                                                  int itemRank, String area) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("BUNDLE_TYPE", 103);
        intent.putExtra("BUNDLE_OFFERWALL_ITEM", item);
        intent.putExtra("BUNDLE_UNIT_ID", unitId);
        intent.putExtra("BUNDLE_PROCESSING_STATUS", processingType);
        intent.putExtra("BUNDLE_TAB_NAME", tabName);
        intent.putExtra("BUNDLE_ITEM_INDEX", clickPosition);
        intent.putExtra("BUNDLE_REFERER_TAB_NAME", reffererTabId);
        intent.putExtra("BUNDLE_ITEM_RANK", itemRank);
        intent.putExtra("BUNDLE_AREA", area);
        activity.startActivity(intent);
    }

    /**
     * Shows the memberType 31 popup, which uses the magnifier icon and the first load-fail texts.
     * There is no try/catch here, so an exception from resource lookup or show reaches the caller.
     */
    public static void showLoadFailDialog(Activity activity) {
        DialogFragment dialog = createDialog(activity, 31);
        dialog.show(activity.getFragmentManager(), "");
    }

    /**
     * The subtitle resource is a format string that getString fills with the numeric error code.
     * If error is null, getCode throws, the catch swallows it and no popup appears.
     */
    public static void showLoadErrorDialog(Activity activity, AdiscopeError error) {
        try {
            DialogFragment dialog = DailyPopupDialog.create("nps_ic_magnifier",
                    activity.getString(ResId.getStringId(activity, "nps_offerwall_rv_popup_load_fail_title_2")),
                    activity.getString(ResId.getStringId(activity, "nps_offerwall_rv_popup_load_fail_subTitle_2"), error.getCode()));
            dialog.show(activity.getFragmentManager(), "");
        } catch (Throwable t) {
        }
    }

    /**
     * Sponsorship counterpart of startOfferwallItem: type 104 and the item under
     * BUNDLE_SPONSORSHIP_ITEM. The tabId argument is stored under the BUNDLE_TAB_NAME key.
     */
    public static void startSponsorshipItem(Activity activity, int processingType,
                                            SponsorshipItem item, String unitId,
                                            String tabId, int clickPosition, String reffererTabId) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("BUNDLE_TYPE", 104);
        intent.putExtra("BUNDLE_SPONSORSHIP_ITEM", item);
        intent.putExtra("BUNDLE_UNIT_ID", unitId);
        intent.putExtra("BUNDLE_PROCESSING_STATUS", processingType);
        intent.putExtra("BUNDLE_TAB_NAME", tabId);
        intent.putExtra("BUNDLE_ITEM_INDEX", clickPosition);
        intent.putExtra("BUNDLE_REFERER_TAB_NAME", reffererTabId);

        activity.startActivity(intent);
    }

    /**
     * Adds rank and area to the plain sponsorship extras, in the same way
     * startOfferwallItemWithRank extends startOfferwallItem.
     */
    public static void startSponsorshipItemWithRank(Activity activity, int processingType, SponsorshipItem item,
                                                    String unitId, String tabName, int clickPosition, String reffererTabId,
                                                    int itemRank, String area) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("BUNDLE_TYPE", 104);
        intent.putExtra("BUNDLE_SPONSORSHIP_ITEM", item);
        intent.putExtra("BUNDLE_UNIT_ID", unitId);
        intent.putExtra("BUNDLE_PROCESSING_STATUS", processingType);
        intent.putExtra("BUNDLE_TAB_NAME", tabName);
        intent.putExtra("BUNDLE_ITEM_INDEX", clickPosition);
        intent.putExtra("BUNDLE_REFERER_TAB_NAME", reffererTabId);
        intent.putExtra("BUNDLE_ITEM_RANK", itemRank);
        intent.putExtra("BUNDLE_AREA", area);
        activity.startActivity(intent);
    }

    /**
     * Same extras as startSponsorshipItem plus BUNDLE_DIRECT_DETAIL. The parameter order differs
     * from the other launchers: directDetail comes before reffererTabId.
     */
    public static void startSponsorshipItemDirect(Activity activity, int processingType,
                                                  SponsorshipItem item, String unitId,
                                                  String tabId, int clickPosition,
                                                  int directDetail, String reffererTabId) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("BUNDLE_TYPE", 104);
        intent.putExtra("BUNDLE_SPONSORSHIP_ITEM", item);
        intent.putExtra("BUNDLE_UNIT_ID", unitId);
        intent.putExtra("BUNDLE_PROCESSING_STATUS", processingType);
        intent.putExtra("BUNDLE_TAB_NAME", tabId);
        intent.putExtra("BUNDLE_ITEM_INDEX", clickPosition);
        intent.putExtra("BUNDLE_DIRECT_DETAIL", directDetail);
        intent.putExtra("BUNDLE_REFERER_TAB_NAME", reffererTabId);

        activity.startActivity(intent);
    }

    /**
     * Both lists go in as ArrayList extras under type 102. Together with startInquiryDetail, this
     * means type 102 alone does not tell list from detail; the extras that are present do.
     */
    public static void startInquiryList(Activity activity, ArrayList<CampaignDone> ongoingList,
                                        ArrayList<CampaignDone> completeList) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("BUNDLE_TYPE", 102);
        intent.putExtra("BUNDLE_INQUIRY_ONGOING_LIST", ongoingList);
        intent.putExtra("BUNDLE_INQUIRY_COMPLETE_LIST", completeList);

        activity.startActivity(intent);
    }

    /**
     * Opens the inquiry screen for a single finished campaign, reusing type 102 but carrying only
     * BUNDLE_INQUIRY_DONE_ITEM.
     */
    public static void startInquiryDetail(Activity activity, CampaignDone item) {
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("BUNDLE_TYPE", 102);
        intent.putExtra("BUNDLE_INQUIRY_DONE_ITEM", item);
        activity.startActivity(intent);
    }


    /**
     * Shortcut to buildDialog for callers that have no format data. The data argument matters only
     * for memberType 16.
     */
    public static DailyPopupDialog createDialog(Context context, int memberType) {
        // "'" is the default format argument for dialogs whose title takes one
        return buildDialog(context, memberType, "'");
    }

    /**
     * Builds a one-button popup with the attention icon from text the caller has already resolved.
     */
    public static DailyPopupDialog createAttentionDialog(String title, String message) {
        return DailyPopupDialog.create("nps_ic_attention", title, message, false, "", "");
    }

    /**
     * Maps a memberType code to an icon name, a title/message resource pair and an optional second
     * button, then builds the dialog from them. For example, memberType 22 gives two buttons
     * labelled from nps_offerwall_inquiry and nps_offerwall_back, while memberType 20 swaps in the
     * face icon.
     */
    public static DailyPopupDialog buildDialog(Context context, int memberType, String data) {
        String resId = "nps_ic_attention";
        String title = "", msg = "";
        String strLeft = "", strRight = "";
        boolean twoButtons = false;
        // Codes 1, 2 and 11 to 16 keep the attention icon. Codes 20 and 21 use the face icon and
        // code 31 uses the magnifier icon. Code 22 is the only case that sets twoButtons.
        switch (memberType) {
            case 1:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_server_error_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_server_error_text2"));
                break;
            case 2:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_unknown_error_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_unknown_error_text2"));
                break;
            case 11:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error2_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error2_text2"));
                break;
            case 12:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error3_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error3_text2"));
                break;
            case 15:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error6_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error6_text2"));
                break;
            case 13:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error4_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error4_text2"));
                break;
            // Only the title is looked up here, so msg stays at its initial value.
            case 14:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error5_text1"));
                break;
            case 16:
                // The error7 title resource is a format string, and data fills its placeholder.
                title = String.format(context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error7_text1")), data);
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_error7_text2"));
                break;
            case 20:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_ok1_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_ok1_text2"));
                resId = "nps_ic_face";
                break;
            case 21:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_ok2_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_ok2_text2"));
                resId = "nps_ic_face";
                break;
            case 22:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_ok3_text1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_dialog_ok3_text2"));
                twoButtons = true;
                strLeft = context.getString(ResId.getStringId(context, "nps_offerwall_inquiry"));
                strRight = context.getString(ResId.getStringId(context, "nps_offerwall_back"));
                break;
            case 31:
                title = context.getString(ResId.getStringId(context, "nps_offerwall_rv_popup_load_fail_title_1"));
                msg = context.getString(ResId.getStringId(context, "nps_offerwall_rv_popup_load_fail_subTitle_1"));
                resId = "nps_ic_magnifier";
                break;
            // Any code that is not listed keeps title and msg at their initial values and also
            // replaces the icon name.
            default:
                resId = "";
        }

        return DailyPopupDialog.create(resId, title, msg, twoButtons, strLeft, strRight);
    }

    /**
     * Shows caller-supplied text in an attention popup whose confirm button finishes the activity.
     * It has no try/catch, so failures reach the caller.
     */
    public static void showTextDialogOrDefault(final Activity activity, String dialogTitle, String dialogContents) {
        // If either string is null or empty, both are replaced by the pair that memberType 2 uses,
        // so a complete title with an empty body still falls back entirely.
        if (TextUtils.isEmpty(dialogTitle) || TextUtils.isEmpty(dialogContents)) {
            dialogTitle = activity.getString(ResId.getStringId(activity, "nps_offerwall_dialog_unknown_error_text1"));
            dialogContents = activity.getString(ResId.getStringId(activity, "nps_offerwall_dialog_unknown_error_text2"));
        }

        ConfirmDialog dialog = OfferwallNavigator.createAttentionDialog(dialogTitle, dialogContents);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                activity.finish();
            }

            @Override
            public void onCancel(DialogFragment dialog) {
            }
        });
        dialog.show(activity.getFragmentManager(), "");
    }

    /**
     * Starts from the memberType 2 popup and swaps in the caller's message when one is given;
     * otherwise the default text stays. As in showNetworkErrorDialog, isFinish decides whether
     * confirming closes the activity.
     */
    public static void showMessageDialog(final Activity activity, String message, boolean isFinish) {
        try {
            DailyPopupDialog dialog = OfferwallNavigator
                    .createDialog(activity, 2);
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }

            if (isFinish) {
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogFragment dialogFragment) {
                        activity.finish();
                    }

                    @Override
                    public void onCancel(DialogFragment dialogFragment) {
                    }
                });
            }

            dialog.show(activity.getFragmentManager(), "");
        } catch (Throwable t) {
        }
    }

    /**
     * Titles a popup with a symbolic name for the error code followed by the code in parentheses,
     * and uses the error's description as the message. Confirming finishes the activity.
     */
    public static void showAdiscopeErrorDialog(final Activity activity, AdiscopeError error) {
        try {
            String errorCode = "";
            // The cases cover codes 0 through 12; any other code falls to the default case.
            switch (error.getCode()){
                case 5:
                    errorCode = "NETWORK_ERROR";
                    break;
                case 6:
                    errorCode = "NO_FILL";
                    break;
                case 4:
                    errorCode = "INVALID_REQUEST";
                    break;
                case 10:
                    errorCode = "INVALID_ADID";
                    break;
                case 8:
                    errorCode = "NOT_EXIST_IDFA";
                    break;
                case 7:
                    errorCode = "TIME_LIMIT";
                    break;
                case 0:
                    errorCode = "INTERNAL_ERROR";
                    break;
                case 1:
                    errorCode = "MEDIATION_ERROR";
                    break;
                case 2:
                    errorCode = "INITIALIZE_ERROR";
                    break;
                case 3:
                    errorCode = "SERVER_SETTING_ERROR";
                    break;
                case 9:
                    errorCode = "GOOGLE_FAMILY_ERROR";
                    break;
                case 11:
                    errorCode = "TIME_OUT";
                    break;
                case 12:
                    errorCode = "SHOW_CALLED_BEFORE_LOAD";
                    break;
                default:
                    errorCode = "";
                    break;

            }

            // For example, code 5 produces the title "NETWORK_ERROR(5)". This create overload
            // takes no button arguments.
            ConfirmDialog dialog = DailyPopupDialog.create("" ,
                    errorCode + "(" + error.getCode() + ")", error.getDescription());

            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(DialogFragment confirmDialog) {
                    activity.finish();
                }

                @Override
                public void onCancel(DialogFragment confirmDialog) {
                }
            });

            dialog.show(activity.getFragmentManager(), "");
        } catch (Throwable t) {

        }
    }

    /**
     * Both texts come from OfferwallUtils.getStringOrDefault with the same extra argument, so that
     * helper decides what to show if a resource is missing.
     */
    public static void showSponsorshipInactiveDialog(Activity activity) {
        try {
            DailyPopupDialog dialog = DailyPopupDialog.create("",
                    OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_inactive_text1", 1001),
                    OfferwallUtils.getStringOrDefault(activity, "nps_sponsorship_error_item_inactive_text2", 1001));
            dialog.show(activity.getFragmentManager(), "");
        } catch (Throwable t) {

        }
    }

    /**
     * The item name becomes the title, and the fixed rewarded subtitle resource becomes the
     * message, under the cash icon.
     */
    public static void showRewardDialog(Activity activity, String itemName) {
        try {
            DailyPopupDialog dialog = DailyPopupDialog.create("nps_ic_offerwall_cash",
                    itemName, activity.getString(ResId.getStringId(activity, "nps_offerwall_rv_popup_rewarded_subTitle")));
            dialog.show(activity.getFragmentManager(), "");
        } catch (Throwable t) {
        }
    }

    /**
     * Same popup as showRewardDialog, but the amount and currency go to a create overload that
     * also receives them.
     */
    public static void showRewardDialogWithAmount(Activity activity, String itemName, long amount, String currency) {
        try {
            DailyPopupDialog dialog = DailyPopupDialog.create("nps_ic_offerwall_cash",
                    itemName, amount, currency, activity.getString(ResId.getStringId(activity, "nps_offerwall_rv_popup_rewarded_subTitle")));
            dialog.show(activity.getFragmentManager(), "");
        } catch (Throwable t) {
        }
    }

    /**
     * The flag only picks between the network-error and unknown-error text pairs. Either way
     * confirming finishes the activity, and nothing catches failures.
     */
    public static void showServerErrorDialog(final Activity activity, boolean isNetworkError) {
        ConfirmDialog confirmDialog;
        if (isNetworkError) {
            confirmDialog = createAttentionDialog(
                    activity.getString(ResId.getStringId(activity, "nps_ad_event_popup_network_error_text")),
                    activity.getString(ResId.getStringId(activity, "nps_ad_event_popup_network_error_text2")));
        } else {
            confirmDialog = createAttentionDialog(
                    activity.getString(ResId.getStringId(activity, "nps_ad_event_popup_unknown_error_text")),
                    activity.getString(ResId.getStringId(activity, "nps_ad_event_popup_unknown_error_text2")));
        }

        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                activity.finish();
            }

            @Override
            public void onCancel(DialogFragment dialog) {
            }
        });
        confirmDialog.show(activity.getFragmentManager(), "");
    }
}
