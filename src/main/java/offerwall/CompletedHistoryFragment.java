/*
 * Shows the host activity's list of completed campaigns and reports the user's first scroll after
 * each showing back to the host. updateList pulls the done campaigns from
 * AdvancedOfferwallActivity into campaignList and either hides the list or binds it through the
 * inner adapter. The adapter reads that same field. For each row it fills a recycled view holder,
 * switching between a default layout and a separate click/action date layout by ad type. Tapping a
 * row opens the campaign through OfferwallNavigator, and tapping the inquiry area opens an info
 * dialog.
 */
package offerwall;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.listener.DebouncedClickListener;
import app.listener.OfferwallNavigator;
import app.listener.OfferwallUtils;
import app.receiver.OnScrollStartListener;
import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.util.ResId;
import alert.CampaignInfoDialog;
import viewholder.DetailItemHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CompletedHistoryFragment extends OfferwallDetailBase {
    /**
     * Set on the first scroll-state change after the fragment becomes visible and cleared again in
     * onHiddenChanged, so onScrollStart reaches the host at most once per showing.
     */
    private boolean scrollStarted = false;
    private ListView listView;
    /**
     * Shared with the adapter, which reads it directly instead of holding its own copy. Each
     * updateList call replaces it with the activity's current done campaigns, and it may be null.
     */
    List<CampaignDone> campaignList;
    private CompletedHistoryAdapter adapter;
    /**
     * The host activity, captured in onAttach; it is non-null whenever the list can scroll.
     */
    private OnScrollStartListener scrollListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment requires the context to implement OnScrollStartListener; any other context
        // fails here with a RuntimeException.
        if (context instanceof OnScrollStartListener) {
            scrollListener = (OnScrollStartListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "must implement OnScrollStartListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_history_completed"), parent, false);
        listView = (ListView) view.findViewById(ResId.getId(getActivity(), "list_content"));
        // Only scroll-state changes are used; onScroll is left empty because the position of the
        // list does not matter here.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The flag turns a stream of state changes (touch, fling, idle) into a single
                // notification.
                if (!scrollStarted) {
                    scrollStarted = true;
                    scrollListener.onScrollStart();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Clearing the flag when the fragment is shown again lets the next scroll notify the host
        // once more.
        if (!isHidden) {
            scrollStarted = false;
        }
    }

    public static CompletedHistoryFragment newInstance() {
        CompletedHistoryFragment fragment = new CompletedHistoryFragment();
        return fragment;
    }

    @Override
    public void onActionClick() {
        // The action callback simply re-reads the done campaigns from the activity and refreshes
        // the list.
        updateList();
    }

    /**
     * Adapter over the outer campaignList field. Rows follow the view holder pattern: a
     * DetailItemHolder is built once per inflated view and stored as its tag.
     */
    public class CompletedHistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CompletedHistoryAdapter(Context context) {
            super();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public CampaignDone getItem(int position) {
            return campaignList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter is safe to attach or notify before any
            // campaigns are loaded.
            return campaignList == null ? 0 : campaignList.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Only a newly inflated row needs its child views looked up; recycled rows reuse the
            // holder from their tag.
            if (view == null) {
                view = inflater.inflate(
                        ResId.getLayoutId(getActivity(), "nps_list_item_history"), viewGroup,
                        false);

                FrameLayout content = (FrameLayout) view.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"));
                content.setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));
                DetailItemHolder holder = new DetailItemHolder();
                holder.iconView = (ImageView) view.findViewById(ResId.getId(getActivity(), "iv_icon"));
                holder.descriptionText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
                holder.timeText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_reward_detail"));
                holder.rootView = view.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
                holder.titleText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_title"));
                holder.descriptionText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
                holder.rewardText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_reward"));
                holder.titleText2 = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_date_desc"));
                holder.rewardText2 = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_date"));
                holder.countText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_inquiry"));
                holder.divider = view.findViewById(ResId.getId(getActivity(), "tv_inquiry_layout"));

                holder.container = view.findViewById(ResId.getId(getActivity(), "layout_default_type"));
                holder.overlay = view.findViewById(ResId.getId(getActivity(), "layout_cpca_type"));
                holder.stickerView = (ImageView) view.findViewById(ResId.getId(getActivity(), "img_additional_popup_offerwall"));
                holder.badgeText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_cpca_action_date"));
                holder.statusText = (TextView) view.findViewById(ResId.getId(getActivity(), "tv_cpca_click_date"));

                // These visibilities never change during binding, so they are set once when the
                // row is created rather than on every bind.
                holder.timeText.setVisibility(View.VISIBLE);
                holder.rootView.setVisibility(View.GONE);
                holder.descriptionText.setVisibility(View.GONE);
                holder.rewardText.setVisibility(View.GONE);
                view.setTag(holder);
            }
            final CampaignDone campaign = getItem(position);
            final DetailItemHolder holder = (DetailItemHolder) view.getTag();

            // The reward string is built before binding because formatCompletedCount needs it for
            // the summary text.
            String reward = OfferwallUtils.formatAmount(campaign.getRewardAmount(),
                    campaign.getRewardUnit(),
                    false);
            holder.position = position;
            holder.iconView.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
            holder.titleText.setText(campaign.getTitle());
            holder.timeText.setText(formatCompletedCount(campaign.getRewardCount(), reward));
            holder.rootView.setBackgroundResource(OfferwallUtils.getTypeDarkIconId(getActivity(), campaign.getAdType()));
            holder.descriptionText.setText(campaign.getActionDescription());
            holder.rewardText.setText(OfferwallUtils.formatAmount(campaign.getRewardAmount(),
                    campaign.getRewardUnit(), false));
            holder.titleText2.setText(getActivity().getString(ResId.getStringId(getActivity(), "nps_offerwall_completed_date")));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            // getDoneTime is treated as seconds and scaled to milliseconds for Date. For example,
            // 90 becomes 90000. The L suffix keeps the multiplication in long arithmetic.
            holder.rewardText2.setText(sdf.format(new Date(campaign.getDoneTime() * 1000L)));

            // Zero means "no time"; non-CPCA rows keep both values at zero, so they fall into the
            // "-" branches below.
            long campaignClickDoneTime = 0;
            long campaignActionDoneTime = 0;
            // CPCA campaigns show separate click and action dates
            if (AdType.isOfferwallCPCA(campaign.getAdType()) || AdType.isSponsorshipCPCA(campaign.getAdType())) {
                // The click time exists only when a sponsorship item is attached; otherwise it
                // stays 0 and shows as "-".
                if (campaign.getSponsorshipItem() != null) {
                    campaignClickDoneTime = campaign.getSponsorshipItem().getClickDoneTime();
                }
                campaignActionDoneTime = campaign.getDoneTime();

                // Both branches set both layouts explicitly, because a recycled row may previously
                // have shown the other ad type.
                if (holder.container != null) {
                    holder.container.setVisibility(View.GONE);
                }
                if (holder.overlay != null) {
                    holder.overlay.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.container != null) {
                    holder.container.setVisibility(View.VISIBLE);
                }
                if (holder.overlay != null) {
                    holder.overlay.setVisibility(View.GONE);
                }
            }
            // A positive action time fills the action date and clears any centring left on the
            // click date view from an earlier bind.
            if (campaignActionDoneTime > 0) {
                if (holder.statusText != null) {
                    holder.statusText.setGravity(Gravity.NO_GRAVITY);
                }
                if (holder.badgeText != null) {
                    holder.badgeText.setText(sdf.format(new Date(campaignActionDoneTime * 1000)));
                }
            } else {
                if (holder.statusText != null) {
                    holder.statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.statusText.setText("-");
                }
            }
            // The click date view is always rewritten here, with either the formatted click time
            // or "-".
            if (holder.statusText != null) {
                holder.statusText.setText(campaignClickDoneTime > 0
                        ? sdf.format(new Date(campaignClickDoneTime * 1000)) : "-");
            }


            View itemFrame = view.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"));
            // The listener is replaced on every bind so that it captures this row's campaign and
            // position rather than those of a recycled row. A sponsorship item takes precedence
            // over the campaign itself when choosing what to open, and both paths require the host
            // to be an AdvancedOfferwallActivity.
            itemFrame.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (campaign.getSponsorshipItem() != null) {
                        OfferwallNavigator.startSponsorshipItem(
                                getActivity(),
                                2,
                                campaign.getSponsorshipItem(),
                                AdvancedOfferwallActivity.getUnitId(),
                                "participationList2",
                                position,
                                ((AdvancedOfferwallActivity) getActivity()).getRefererTab()
                        );
                    } else {
                        OfferwallNavigator.startOfferwallItem(
                                getActivity(),
                                2,
                                campaign,
                                AdvancedOfferwallActivity.getUnitId(),
                                "participationList2",
                                position,
                                ((AdvancedOfferwallActivity) getActivity()).getRefererTab()
                        );
                    }
                }
            });
            // Opens the info dialog for this row's campaign; like the row click, the listener is
            // rebound each time so it uses the current campaign.
            holder.divider.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    CampaignInfoDialog.newInstance(campaign).show(getActivity().getFragmentManager(), "");
                }
            });
            // The holder is passed along with the icon view, presumably so the loader can tie the
            // load to the row it was started for.
            OfferwallUtils.loadImage(holder.iconView, campaign.getIconUrl(), holder);
            return view;
        }

    }

    /**
     * Builds the completed-count summary. With a count of 3, the result is "3", the count unit, a
     * space, the mark string, a space, the total unit, a space, then the reward. With a count of
     * 1, the total unit and its trailing space are left out.
     */
    private String formatCompletedCount(int completedCount, String reward) {
        StringBuilder sb = new StringBuilder();
        sb.append("" + String.valueOf(completedCount));
        sb.append(getActivity().getString(ResId.getStringId(getActivity(), "nps_offerwall_completed_count_detail_unit")));
        sb.append(" ");
        sb.append(getActivity().getString(ResId.getStringId(getActivity(), "nps_offerwall_completed_count_detail_mark")));
        sb.append(" ");
        if (completedCount > 1) {
            sb.append(getActivity().getString(ResId.getStringId(getActivity(), "nps_offerwall_completed_count_total_unit")));
            sb.append(" ");
        }
        sb.append(reward);
        return sb.toString();
    }

    /**
     * Called from onActivityCreated and onActionClick. It requires the host to be an
     * AdvancedOfferwallActivity and listView to exist already.
     */
    private void updateList() {
        AdvancedOfferwallActivity activity = (AdvancedOfferwallActivity) getActivity();
        campaignList = activity.getDoneCampaigns();
        if (campaignList == null || campaignList.isEmpty()) {
            // Notifying with an empty list makes getCount return 0, so stale rows are dropped even
            // though the list becomes invisible.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            // The adapter and footer are created only once; later calls just notify, so repeated
            // refreshes never stack extra footers.
            if (adapter == null) {
                adapter = new CompletedHistoryAdapter(getActivity());
                listView.setAdapter(adapter);
                View footer = getActivity().getLayoutInflater().inflate(ResId.getLayoutId(getActivity(), "nps_list_footer_history"), null, false);
                listView.addFooterView(footer);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, after onCreateView has set listView and the activity is
        // available.
        updateList();
    }

    /**
     * No detail view is shown from this screen; the method is left as a no-op.
     */
    @Override
    public void showItemDetail(OfferwallItem item) {

    }
}
