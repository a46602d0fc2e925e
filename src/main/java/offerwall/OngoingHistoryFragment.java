/*
 * Lists the campaigns the user has joined, taken from the hosting AdvancedOfferwallActivity, and
 * opens a campaign when its row is tapped. refreshList marks each campaign's valid status in
 * place: 4 when its ad type is in the activity's excluded types or exclude tags, and 5 when no
 * default-config name of the unit covers its type. It then shows or hides the list and, when it
 * first builds the adapter, may show a daily popup. HistoryAdapter reads the shared campaigns
 * field and draws a reward badge from valid status and ad type, plus action and click times for
 * CPCA types. The host must implement OnScrollStartListener, which is told once per showing when
 * scrolling starts.
 */
package offerwall;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.receiver.OnScrollStartListener;
import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallDefaultConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;
import app.listener.DebouncedClickListener;
import app.listener.DebouncedItemClickListener;
import app.listener.EmptyDialogListener;
import app.listener.OfferwallNavigator;
import app.listener.OfferwallUtils;
import app.listener.ThemeManager;
import alert.CampaignInfoDialog;
import alert.DailyPopupDialog;
import viewholder.DetailItemHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class OngoingHistoryFragment extends OfferwallDetailBase {
    private ListView listView;
    private HistoryAdapter adapter;

    /**
     * Shared by refreshList, the adapter and the item click listener. It starts as an empty list
     * so the adapter's getCount works before refreshList replaces it with the activity's attended
     * campaigns.
     */
    List<CampaignDone> campaigns = new ArrayList();
    private OnScrollStartListener scrollListener;
    /**
     * Guards onScrollStart so it fires once per showing. onHiddenChanged clears it each time the
     * fragment becomes visible again.
     */
    private boolean scrollStarted = false;

    /**
     * Decides whether to show the popup from the time saved under "SHARED_OFFERWALL_OP1". A stored
     * 0 means the user never asked to hide it, or the hide window has already passed and was
     * cleared.
     */
    private void showPopupIfDue() {
        boolean showPopup = false;

        Calendar calendar = Calendar.getInstance();

        final long lastSeenPopup = Utils.loadLong(getActivity(), "SHARED_OFFERWALL_OP1");
        if (lastSeenPopup != 0) {

            // day of the last view and the two days after it
            calendar.setTimeInMillis(lastSeenPopup);
            // Days are keyed as year * 1000 + day of year. Day of year never exceeds 366, so keys
            // cannot collide. For example, day 45 of 2024 gives 2024045.
            int day1 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            // Calendar carries the addition across year ends. If the popup was hidden on day 365
            // of 2023, day2 is day 1 of 2024 and becomes 2024001.
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            int day2 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            int day3 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);


            Calendar now = Calendar.getInstance();
            int currentDay = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
            // The year and day of year are compared. If the user hides the popup on day 100, it stays
            // hidden on days 100, 101 and 102 and shows again from day 103.
            if (day1 == currentDay || day2 == currentDay || day3 == currentDay) {
                showPopup = false;
            } else {
                // Clearing the stored time sends later calls down the never-shown branch, so the
                // popup appears on every check until the user hides it again.
                Utils.saveLong(getActivity(), "SHARED_OFFERWALL_OP1", 0);
                showPopup = true;
            }

        } else {
            // never shown before
            showPopup = true;
        }

        if (showPopup) {
            // Only a confirm with the hide box checked stores the current time. Any other way of
            // closing the dialog leaves the stored value as it was, so the popup comes back on the
            // next check.
            final DailyPopupDialog dialog = OfferwallNavigator.createDialog(getActivity(), 20);

            dialog.enableHideOption();

            dialog.setConfirmListener(new EmptyDialogListener() {
                @Override
                public void onConfirm(DialogFragment dialogFragment) {
                    if (((DailyPopupDialog) dialogFragment).isHideChecked()) {
                        Utils.saveLong(getActivity(), "SHARED_OFFERWALL_OP1", System.currentTimeMillis());
                    }
                }
            });
            dialog.show(getActivity().getFragmentManager(), "");
        }
    }

    /**
     * Rebuilds the campaign list and writes status codes into the CampaignDone objects themselves,
     * so the adapter and openCampaignDetail see them. Campaigns with a null ad type are left
     * untouched.
     */
    private void refreshList() {
        // The HashSet merges excluded ad types and exclude tags and collapses any duplicates.
        HashSet<String> status = new HashSet<>();
        HashSet<String> filters = new HashSet<>();

        ArrayList<String> excludedAdTypes = ((AdvancedOfferwallActivity) getActivity()).getExcludedAdTypes();
        ArrayList<String> spExcludeTags = ((AdvancedOfferwallActivity) getActivity()).getSpExcludeTags();
        status.addAll(excludedAdTypes);
        status.addAll(spExcludeTags);

        // These config names act as a whitelist of families. Only "CPS", "CPE" and "CPA" are
        // matched below. Any other name matches no campaign.
        for (OfferwallDefaultConfig config : ((AdvancedOfferwallActivity) getActivity()).getUnitInfo().getOfferwallDefaultConfig()) {
            filters.add(config.getName());
        }

        campaigns = ((AdvancedOfferwallActivity) getActivity()).getAttendCampaigns();
        for(CampaignDone campaign : campaigns) {
            if (campaign.getAdType() != null) {
                for(String excludedAdType : status) {
                    if(campaign.getAdType().equals(excludedAdType)) {
                        //제외한다.
                        campaign.setValidStatus(4);
                    }
                }
                // A campaign may already have status 4 here, and status 5 below overwrites it. For
                // example, "SP_CPI" with configs {"CPS","CPA"} matches no family and ends at 5.
                // With "CPE" added it matches, so no 5 is written and any earlier 4 stays.
                boolean filtered = false;
                for(String filterTag : filters) {
                    switch (filterTag) {
                        case "CPS":
                            switch (campaign.getAdType()) {
                                case "CPS":
                                case "SP_CPS":
                                    filtered = true;
                                    break;
                            }
                            break;
                        case "CPE":
                            switch (campaign.getAdType()) {
                                case "CPE":
                                case "CPI":
                                case "SP_CPI":
                                case "SP_CPE":
                                    filtered = true;
                                    break;
                            }
                            break;
                        case "CPA":
                            switch (campaign.getAdType()) {
                                case "CPA":
                                case "CPCA":
                                case "SP_CPA":
                                case "SP_CPCA":
                                    filtered = true;
                                    break;
                            }
                    }

                    // The search stops at the first family that covers the campaign's type.
                    if (filtered)
                        break;
                }

                if (!filtered) {
                    //제외한다.
                    campaign.setValidStatus(5);
                }
            }
        }


        if (campaigns != null && !campaigns.isEmpty()) {
            listView.setVisibility(View.VISIBLE);

            // The adapter, the footer and the popup check are set up only when the adapter is
            // first built. Later refreshes just redraw through notifyDataSetChanged.
            if (adapter == null) {
                adapter = new HistoryAdapter(getActivity());
                listView.setAdapter(adapter);

                View footer = getActivity().getLayoutInflater().inflate(ResId.getLayoutId(getActivity(), "nps_list_footer_history"), null, false);
                // Because of the footer, the list has one row more than campaigns, which is why
                // the click handler checks the position.
                listView.addFooterView(footer);

                // 삽입 팝업 설정
                showPopupIfDue();

            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // INVISIBLE keeps the list's layout space while it is empty.
            listView.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because both the activity, which it casts to AdvancedOfferwallActivity, and
        // listView from onCreateView are ready by this point.
        refreshList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnScrollStartListener. Any other context makes
        // attaching fail with a RuntimeException.
        if (context instanceof OnScrollStartListener) {
            scrollListener = (OnScrollStartListener)context;
        } else {
            throw new RuntimeException(context.toString() + "must implement OnScrollStartListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_history_ongoing"), container, false);
        listView = (ListView) view.findViewById(ResId.getId(getActivity(), "list_content"));
        // Any scroll-state change counts, including a change to idle, but the flag lets only the
        // first one reach the listener until the fragment is shown again.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!scrollStarted) {
                    scrollStarted = true;
                    scrollListener.onScrollStart();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onSafeItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Positions at or past campaigns.size() belong to the footer and are ignored.
                if (position < campaigns.size()) {
                    openCampaignDetail(position,  campaigns.get(position));
                }
            }
        });

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Re-arms the one-time scroll notification each time the fragment is shown.
            scrollStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows from the current campaigns field without re-reading the activity's list. A
        // full reload happens only through refreshList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static OngoingHistoryFragment newInstance() {
        return new OngoingHistoryFragment();
    }

    @Override
    public void showItemDetail(OfferwallItem item) {

    }

    /**
     * Re-runs refreshList, which re-reads campaigns from the activity and reapplies the exclusion
     * statuses.
     */
    @Override
    public void onActionClick() {
        refreshList();
    }

    /**
     * Only a valid status of 0 maps to 1. Every other value, including the 4 and 5 written by
     * refreshList, maps to 3. Campaigns with a sponsorship item open that item, and the others
     * pass the campaign itself. Both paths forward the list position and the "participationList1"
     * label.
     */
    private void openCampaignDetail(final int position, final CampaignDone campaignInfo) {

        int status = 1;
        if (campaignInfo.getValidStatus() == 0) {
            status = 1;
        } else {
            status = 3;
        }

        if (campaignInfo.getSponsorshipItem() != null) {
            OfferwallNavigator.startSponsorshipItem(getActivity(), status, campaignInfo.getSponsorshipItem(), AdvancedOfferwallActivity.getUnitId(), "participationList1", position,
                    ((AdvancedOfferwallActivity) getActivity()).getRefererTab());
        } else {
            OfferwallNavigator.startOfferwallItem(getActivity(), status, campaignInfo, AdvancedOfferwallActivity.getUnitId(), "participationList1", position,
                    ((AdvancedOfferwallActivity) getActivity()).getRefererTab());
        }
    }


    /**
     * Reads the outer campaigns field directly, so reassigning that field and calling
     * notifyDataSetChanged is enough to show new data. The three status constants are used only by
     * bindStatus.
     */
    public class HistoryAdapter extends BaseAdapter {
        private final int statusActive = 1;
        private final int statusInstallCheck = 2;
        private final int statusExpired = 3;

        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public CampaignDone getItem(int position) {
            return campaigns.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it changes when the list contents change.
            return position;
        }

        @Override
        public int getCount() {
            return campaigns.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;
            if (retView == null) {
                retView = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_list_item_history"), parent, false);
                FrameLayout frame = (FrameLayout)retView.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"));
                // Puts the pressed-state drawable in the frame's foreground, so the touch feedback
                // draws over the row content.
                frame.setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));


                final DetailItemHolder holder = new DetailItemHolder();
                holder.iconView = (ImageView) retView.findViewById(ResId.getId(getActivity(), "iv_icon"));
                holder.titleText = (TextView) retView.findViewById(ResId.getId(getActivity(), "tv_title"));
                holder.rootView = retView.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
                holder.descriptionText = (TextView) retView.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
                holder.rewardText = (TextView) retView.findViewById(ResId.getId(getActivity(), "tv_reward"));

                holder.rewardText2 = (TextView) retView.findViewById(ResId.getId(getActivity(), "tv_date"));
                holder.countText = (TextView) retView.findViewById(ResId.getId(getActivity(), "tv_inquiry"));
                holder.divider = retView.findViewById(ResId.getId(getActivity(), "tv_inquiry_layout"));

                holder.container = retView.findViewById(ResId.getId(getActivity(), "layout_default_type"));
                holder.overlay = retView.findViewById(ResId.getId(getActivity(), "layout_cpca_type"));

                holder.stickerView = (ImageView) retView.findViewById(ResId.getId(getActivity(), "img_additional_popup_offerwall"));

                holder.badgeText = (TextView) retView.findViewById(ResId.getId(getActivity(), "tv_cpca_action_date"));
                holder.statusText = (TextView) retView.findViewById(ResId.getId(getActivity(), "tv_cpca_click_date"));

                retView.setTag(holder);
            }

            final CampaignDone campaignTo = getItem(position);
            final DetailItemHolder holder = (DetailItemHolder) retView.getTag();
            holder.position = position;
            // Resets to the default icon before loadImage is given the campaign's icon URL at the
            // end of the bind.
            holder.iconView.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
            holder.titleText.setText(campaignTo.getTitle());

            holder.rootView.setBackgroundResource(OfferwallUtils.getTypeDarkIconId(getActivity(), campaignTo.getAdType()));


            bindRewardGuide(campaignTo, holder);


            // Valid status 0 with a CPI type shows the install-check badge, and 0 with any other
            // type shows the reward. Any non-zero status, such as 4 or 5 from refreshList, shows
            // the expired badge.
            if (campaignTo.getValidStatus() == 0) {
                if (AdType.isOfferwallCPI(campaignTo.getAdType()))
                    bindStatus(statusInstallCheck, holder, campaignTo);
                else
                    bindStatus(statusActive, holder, campaignTo);
            } else {
                bindStatus(statusExpired, holder, campaignTo);
            }

            // 고객문의
            holder.divider.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    CampaignInfoDialog dialog = CampaignInfoDialog.newInstance(campaignTo);
                    dialog.show(getActivity().getFragmentManager(), "");
                }
            });


            // Times are in seconds and are multiplied by 1000 for Date. For example, 90 becomes
            // 90000 ms. For non-CPCA rows both stay 0, but their CPCA layout is hidden.
            long clickTime = 0;
            long actionTime = 0;

            // CPCA rows swap the default layout for the CPCA one, which shows action and click
            // times, and start the sticker animation. The else branch undoes each of these for
            // recycled rows.
            if (AdType.isSponsorshipCPCA(campaignTo.getAdType()) || AdType.isOfferwallCPCA(campaignTo.getAdType())) {
                if (holder.container != null)
                    holder.container.setVisibility(View.GONE);
                if (holder.overlay != null)
                    holder.overlay.setVisibility(View.VISIBLE);

                if (holder.stickerView != null) {
                    OfferwallUtils.playVanishAnimation(getActivity(), holder.stickerView);
                    holder.stickerView.setImageDrawable(getResources().getDrawable(ResId.getDrawableId(getContext(), "nps_ic_additional_popup_ongoing")));
                    holder.stickerView.setVisibility(View.VISIBLE);
                }

                // Only sponsorship items supply a click time. An offerwall CPCA without one shows
                // "-" below.
                if (campaignTo.getSponsorshipItem() != null) {
                    clickTime = campaignTo.getSponsorshipItem().getClickDoneTime();
                }

                actionTime = campaignTo.getAttendTime();

            } else {
                if (holder.container != null)
                    holder.container.setVisibility(View.VISIBLE);
                if (holder.overlay != null)
                    holder.overlay.setVisibility(View.GONE);

                if (holder.stickerView != null) {
                    OfferwallUtils.stopAnimation(holder.stickerView);
                    holder.stickerView.setVisibility(View.GONE);
                }
            }

            // Formats in the device's default time zone and locale, and a new formatter is created
            // on every bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            holder.badgeText.setText(sdf.format(new Date(actionTime * 1000L)));

            // 클릭 시간
            if (clickTime > 0) {
                // A real click time is left-aligned, while the "-" placeholder is centered.
                holder.statusText.setGravity(Gravity.NO_GRAVITY);
                holder.statusText.setText(sdf.format(new Date(clickTime * 1000L)));
            } else {
                holder.statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.statusText.setText("-");
            }

            // The holder, with its position set above, is passed along with the icon view and URL.
            OfferwallUtils.loadImage(holder.iconView, campaignTo.getIconUrl(), holder);

            return retView;
        }

        /**
         * Fills the sub-title with the action description and the tv_date view with the attend
         * time, which is in seconds and converted to milliseconds.
         */
        private void bindRewardGuide(final CampaignDone campaignTo, final DetailItemHolder holder) {
            CharSequence rewardText = campaignTo.getActionDescription();
            holder.descriptionText.setText(rewardText);


            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String date = format.format(new Date(campaignTo.getAttendTime() * 1000L));
            holder.rewardText2.setText(date);
        }

        /**
         * Sets the text, background and color of the reward badge. The active and install-check
         * styles come from ThemeManager, while the expired style uses fixed gray resources. A
         * status other than the three constants leaves the badge unchanged.
         */
        private void bindStatus(int status, DetailItemHolder holder, CampaignDone campaignTo) {
            switch (status) {
                case statusActive:
                    holder.rewardText.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_transparent_round"));
                    holder.rewardText.setTextColor(ThemeManager.getBaseColor(getActivity()));
                    holder.rewardText.setText(OfferwallUtils.formatItemReward(campaignTo));
                    break;

                case statusInstallCheck:
                    holder.rewardText.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_round"));
                    holder.rewardText.setTextColor(ThemeManager.getThemeColor(getActivity(), "_btn_text_color"));
                    holder.rewardText.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_check_install")));
                    break;

                case statusExpired:
                    holder.rewardText.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_expired")));
                    holder.rewardText.setBackgroundResource(ResId.getDrawableId(getActivity(), "nps_bg_gray_roundrect"));
                    holder.rewardText.setTextColor(getResources().getColor(ResId.getColorId(getActivity(), "nps_text_gray_gray_black2")));
                    break;
            }
        }
    }
}
