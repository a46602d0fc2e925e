/*
 * Shows an offerwall list inside an AdvancedOfferwallActivity, drawing rows from two lists:
 * topPlaceItems first, then otherItems, both filled by a subclass's loadItems. refresh runs
 * loadItems and then updateList, both when the activity is created and on each action click;
 * updateList creates the adapter and footer once and afterwards only notifies it. Tapping a row
 * opens a sponsorship or offerwall item with its position as rank, and sponsorship taps are
 * reported first. A sponsorship id in the arguments opens that sponsorship straight after the
 * first refresh. The host context must implement OnScrollStartListener, which gets one
 * scroll-start call each time the fragment is shown.
 */
package offerwall;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.Toast;

import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.util.DevUtils;
import com.fendabex.adiscope.util.ResId;

import app.core.AdManager;
import app.listener.DebouncedItemClickListener;
import app.listener.OfferwallNavigator;
import app.listener.OfferwallUtils;
import app.listener.ThemeManager;
import app.receiver.OnScrollStartListener;
import analytics2.ReportQueueManager;
import viewholder.ItemHolder;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseOfferwallFragment extends OfferwallDetailBase {

    protected ListView listView;
    /**
     * Rows shown above otherItems; adapter positions 0 to size-1 map onto this list.
     */
    protected List<OfferwallItem> topPlaceItems = new ArrayList<>();
    /**
     * Rows shown after topPlaceItems; updateList hides the list when this one is empty, even if
     * topPlaceItems still has items.
     */
    protected List<OfferwallItem> otherItems = new ArrayList<>();
    /**
     * Stays null until updateList first finds otherItems non-empty.
     */
    protected OfferwallAdapter adapter;
    /**
     * Set in onAttach from the host context, which must implement the interface.
     */
    private OnScrollStartListener scrollListener;
    /**
     * Limits onScrollStart to the first scroll-state change after the fragment is created or shown
     * again; onHiddenChanged resets it.
     */
    private boolean scrollStartSent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and view ids are looked up by name at runtime through ResId.
        View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_base_fragment"), container, false);

        listView = (ListView) view.findViewById(ResId.getId(getActivity(), "list_content"));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll-state change, including a change to idle, counts as the first scroll.
                if (!scrollStartSent) {
                    scrollStartSent = true;
                    scrollListener.onScrollStart();
                }

                // The host activity is cast to AdvancedOfferwallActivity, and its floating button
                // is given every new scroll state while that feature is enabled.
                if (((AdvancedOfferwallActivity) getActivity()).isRvEnabled()) {
                    ((AdvancedOfferwallActivity) getActivity()).showRvFloatingButton(scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onSafeItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the item count belong to the footer view added in
                // updateList, which has no item behind it.
                if (position >= topPlaceItems.size() + otherItems.size()) {
                    return;
                }
                final OfferwallItem item = adapter.getItem(position);
                if (item.getSponsorshipItem() != null) {
                    Bundle bundle = new Bundle();
                    // Report fields for the sponsorship click; rank is the list position, so
                    // top-place rows are counted in it.
                    bundle.putString("userId", AdManager.getInstance().getBase64UserId());
                    bundle.putString("unitId", AdvancedOfferwallActivity.getUnitId());
                    bundle.putInt("itemId", item.getSponsorshipItem().getItemId());
                    bundle.putInt("creativesId", item.getSponsorshipItem().getCreativesId());
                    bundle.putString("refererTab", ((AdvancedOfferwallActivity) getActivity()).getRefererTab());
                    bundle.putInt("rank", position);
                    ReportQueueManager.getInstance().addReport("sponsorshipClickSmall", bundle);
                    OfferwallNavigator.startSponsorshipItemWithRank(getActivity(), 0, item.getSponsorshipItem(), AdvancedOfferwallActivity.getUnitId(), getPlacement(), position, ((AdvancedOfferwallActivity) getActivity()).getRefererTab(), position, "");
                } else {
                    OfferwallNavigator.startOfferwallItemWithRank(getActivity(), 0, item, AdvancedOfferwallActivity.getUnitId(), getPlacement(), position, ((AdvancedOfferwallActivity) getActivity()).getRefererTab(), position,"");
                }
            }
        });

        // The long-press debug toast is registered only while the developer server mode setting is
        // on.
        if (DevUtils.checkDevServerModeSetting()) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= topPlaceItems.size() + otherItems.size()) {
                        return false;
                    }
                    final OfferwallItem item = adapter.getItem(position);

                    String title =
                            item.getTitle() + "{" +
                                    item.getAdType()  + ", " +
                                    item.getGroupId() + ", " +
                                    item.getCampaignKey() + ", " +
                                    item.getNetwork() + ", " +
                                    item.isRejoinable() + "}";

                    Toast.makeText(getContext(), title, Toast.LENGTH_LONG).show();

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        return view;
    }

    /**
     * Example: with 2 top-place items and 0 other items, the list is made invisible even though
     * the adapter would count 2 rows.
     */
    void updateList() {
        if (otherItems == null || otherItems.isEmpty()) {
            if (adapter != null) adapter.notifyDataSetChanged();
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            // The adapter and footer are created together only once; calling addFooterView again
            // would add another footer, so later calls only notify.
            if (adapter == null) {
                adapter = new OfferwallAdapter(getActivity());
                listView.setAdapter(adapter);
                View footerView = getActivity().getLayoutInflater().inflate(ResId.getLayoutId(getActivity(), "nps_list_footer_offerwall"), null, false);
                listView.addFooterView(footerView);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refresh is called before the sponsorship argument is checked.
        refresh();

        if(getActivity()!=null && getArguments()!=null){
            // -1 means no sponsorship was requested; any other id is looked up in the activity.
            int sponsorshipId = getArguments().getInt("BUNDLE_SPONSORSHIP_ID", -1);
            if(sponsorshipId != -1){
                SponsorshipItem sponsorshipItem = ((AdvancedOfferwallActivity)getActivity()).findSponsorshipById(sponsorshipId);
                if(sponsorshipItem!=null){
                    // Java matches case labels no matter where default stands: CPA-family and
                    // CPS-family types are each checked by the matching lacks method before
                    // opening directly with the BUNDLE_DIRECT_DETAIL argument, and every other
                    // type opens through startSponsorshipItem with rank -1.
                    switch (sponsorshipItem.getAdType()) {
                        default:
                            OfferwallNavigator.startSponsorshipItem(getActivity(), 0, sponsorshipItem, AdvancedOfferwallActivity.getUnitId(), getPlacement(), -1, ((AdvancedOfferwallActivity) getActivity()).getRefererTab());
                            break;
                        case "SP_CPCA":
                        case "CPCA":
                        case "SP_CPA":
                        case "CPA":
                            if(((AdvancedOfferwallActivity)getActivity()).lacksRecommendAndCpa(getActivity())){
                                OfferwallNavigator.showSponsorshipInactiveDialog(getActivity());
                            }else{
                                OfferwallNavigator.startSponsorshipItemDirect(getActivity(),0, sponsorshipItem, AdvancedOfferwallActivity.getUnitId(), getPlacement(), -1,getArguments().getInt("BUNDLE_DIRECT_DETAIL",-1),((AdvancedOfferwallActivity) getActivity()).getRefererTab());
                            }
                            break;
                        case "SP_CPS":
                        case "CPS":
                            if(((AdvancedOfferwallActivity)getActivity()).lacksRecommendAndCps(getActivity())){
                                OfferwallNavigator.showSponsorshipInactiveDialog(getActivity());
                            }else{
                                OfferwallNavigator.startSponsorshipItemDirect(getActivity(),0, sponsorshipItem, AdvancedOfferwallActivity.getUnitId(), getPlacement(), -1,getArguments().getInt("BUNDLE_DIRECT_DETAIL",-1),((AdvancedOfferwallActivity) getActivity()).getRefererTab());
                            }
                            break;
                    }
                } else {
                    // An id the activity cannot find shows the inactive dialog instead.
                    OfferwallNavigator.showSponsorshipInactiveDialog(getActivity());
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here means the fragment cannot attach to a host without the listener, so
        // scrollListener is set for every later scroll callback.
        if(context instanceof OnScrollStartListener){
            scrollListener = (OnScrollStartListener) context;
        } else {
            throw new RuntimeException(context.toString() + "must implement OnScrollStartListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again re-arms the one-time scroll-start call.
            scrollStartSent = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume when the adapter exists, reflecting the current contents of
        // both lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionClick() {
        // The action click reloads both lists and updates the list view.
        refresh();
    }

    // Removes the first listed item matching the given one (by sponsorship item id or group id)
    @Override
    public void showItemDetail(OfferwallItem item) {
        if (item == null) {
            return;
        }

        // Sponsorship items are matched only in otherItems, by sponsorship item id; topPlaceItems
        // is not searched for them.
        if (item.getSponsorshipItem() != null) {
            int itemId = item.getSponsorshipItem().getItemId();
            if (otherItems != null && otherItems.size() > 0) {
                for (OfferwallItem tempItem : otherItems) {
                    if (tempItem.getSponsorshipItem() != null && tempItem.getSponsorshipItem().getItemId() == itemId) {
                        // The break right after the removal keeps the for-each iterator from
                        // advancing over the changed list.
                        otherItems.remove(tempItem);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } else {
            // Plain items are matched by group id, first in topPlaceItems and then in otherItems;
            // the return after a top-place match means at most one item is removed.
            int groupId = item.getGroupId();

            if (topPlaceItems != null && topPlaceItems.size() > 0) {
                for (OfferwallItem tempItem : topPlaceItems) {
                    if (tempItem.getGroupId() == groupId) {
                        topPlaceItems.remove(tempItem);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }

            if (otherItems != null && otherItems.size() > 0) {
                for (OfferwallItem tempItem : otherItems) {
                    if (tempItem.getGroupId() == groupId) {
                        otherItems.remove(tempItem);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Must refill topPlaceItems and otherItems; refresh calls updateList right after it.
     */
    abstract void loadItems();

    /**
     * Placement name passed to every navigator call made from this fragment.
     */
    abstract String getPlacement();

    private void refresh() {
        loadItems();
        updateList();
    }

    /**
     * Presents the two lists as one sequence, top-place rows first and then the rest; the count
     * leaves out the footer.
     */
    public class OfferwallAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public OfferwallAdapter(Context context) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return topPlaceItems.size() + otherItems.size();
        }

        @Override
        public OfferwallItem getItem(int position) {
            // Example: with 3 top-place items, position 2 is topPlaceItems[2] and position 5 is
            // otherItems[2].
            if (position < topPlaceItems.size()) {
                return topPlaceItems.get(position);
            } else {
                return otherItems.get(position - topPlaceItems.size());
            }
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an item's id changes when rows above it are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated, given a pressed-state foreground and a themed reward badge,
            // and have their views cached in an ItemHolder tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_list_item_offerwall"), parent, false);
                FrameLayout frameLayout = (FrameLayout) convertView.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"));
                frameLayout.setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));

                ItemHolder holder = new ItemHolder();
                holder.iconView = (ImageView) convertView.findViewById(ResId.getId(getActivity(), "iv_icon"));
                holder.bannerView = (ImageView) convertView.findViewById(ResId.getId(getActivity(), "img_new"));
                holder.rootView = convertView.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
                holder.titleText = (TextView) convertView.findViewById(ResId.getId(getActivity(), "tv_title"));
                holder.rewardText = (TextView) convertView.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
                holder.descriptionText = (TextView) convertView.findViewById(ResId.getId(getActivity(), "tv_reward"));
                holder.stickerView = (ImageView) convertView.findViewById(ResId.getId(getActivity(), "img_additional_popup_offerwall"));

                holder.descriptionText.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_round"));
                holder.descriptionText.setTextColor(ThemeManager.getThemeColor(getActivity(), "_btn_text_color"));

                convertView.setTag(holder);
            }

            OfferwallItem item = getItem(position);
            ItemHolder holder = (ItemHolder) convertView.getTag();
            holder.position = position;

            // set view items
            holder.iconView.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
            holder.bannerView.setVisibility(item.getIsNew() ? View.VISIBLE : View.GONE);
            holder.titleText.setText(item.getTitle());
            holder.rootView.setBackgroundResource(OfferwallUtils.getTypeDarkIconId(getActivity(), item.getAdType()));
            // rewardText, bound to the subtitle view, gets the action description, while
            // descriptionText gets the formatted reward.
            holder.rewardText.setText(item.getActionDescription());
            holder.descriptionText.setText(OfferwallUtils.formatItemReward(item));
            // The placeholder icon was set first, so a recycled row does not keep the previous
            // item's icon when loadImage is called.
            OfferwallUtils.loadImage(holder.iconView, item.getIconUrl(), holder);

            // The sticker is stopped and hidden first because a recycled row may still carry an
            // animation; it is shown and animated again only for CPCA sponsorship or offerwall
            // types.
            if (holder.stickerView != null) {
                OfferwallUtils.stopAnimation(holder.stickerView);
                holder.stickerView.setVisibility(View.GONE);
                String adType = item.getAdType();
                if (AdType.isSponsorshipCPCA(adType) || AdType.isOfferwallCPCA(adType)) {
                    holder.stickerView.setVisibility(View.VISIBLE);
                    OfferwallUtils.playVanishAnimation(getContext(), holder.stickerView);
                }
            }

            return convertView;
        }
    }
}
