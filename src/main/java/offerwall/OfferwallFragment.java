/*
 * Builds and shows one list of sponsorship banners, prioritised offer items and recommended filler
 * items inside the offerwall activity, reading every source list and the unit configuration from
 * the host activity. loadItems sorts top-placed items per ad type, trims them or tops them up to
 * each configured exposure count, and hands three shared lists to OfferwallAdapter as ordered
 * sections. The adapter reads those same list objects, so removing from a list and calling
 * notifyDataSetChanged updates the screen. Taps open item details with a rank, and the first
 * scroll notifies the host once per showing. onCreateView must run before loadItems, because
 * loadItems needs listView and the reward header.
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
import com.fendabex.adiscope.core.model.adv.BestAdsConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallDefaultConfig;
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
import app.util.DeviceUtil;
import analytics2.ReportQueueManager;
import viewholder.CompactItemHolder;
import viewholder.ExpandedItemHolder;
import viewholder.GridItemHolder;
import viewholder.ItemHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfferwallFragment extends OfferwallDetailBase {

	/**
	 * The three section lists the adapter shows. They are final and are only cleared and refilled,
	 * so the adapter and removeGroupItem always refer to the same list objects.
	 */
	private final List<SponsorshipItem> sponsorshipItems = new ArrayList<>();
	private final List<OfferwallItem> offerwallItems = new ArrayList<>();
	private final List<OfferwallItem> recommendItems = new ArrayList<>();

	/**
	 * Items flagged for top placement, one list per ad type. They are not final because sorting
	 * and subList reassign them, and a subList result is a view over the earlier list.
	 */
	private List<OfferwallItem> cpiTopItems = new ArrayList<>();
	private List<OfferwallItem> cpeTopItems = new ArrayList<>();
	private List<OfferwallItem> cpaTopItems = new ArrayList<>();
	private List<OfferwallItem> cpsTopItems = new ArrayList<>();

	/**
	 * Non-top filler lists that fillNonTopItems fills for CPA and CPS. updateTotalReward uses all
	 * four as fallbacks when it picks a reward unit.
	 */
	private final List<OfferwallItem> cpeItems = new ArrayList<>();
	private final List<OfferwallItem> cpiItems = new ArrayList<>();
	private final List<OfferwallItem> cpaExtraItems = new ArrayList<>();
	private final List<OfferwallItem> cpsExtraItems = new ArrayList<>();

	private OfferwallAdapter adapter;
	/**
	 * True puts the offer sections above the sponsorships. It also moves the title row to position
	 * 0 and changes the ordering that removeGroupItem rebuilds.
	 */
	boolean offerwallListTop = false;
	private ListView listView;
	private OnScrollStartListener scrollListener;
	/**
	 * Guards onScrollStart so it fires once. onHiddenChanged resets it each time the fragment
	 * becomes visible again.
	 */
	private boolean scrolled = false;
	/**
	 * Total reward header. The scroll listener shows it only while the list sits exactly at its
	 * top.
	 */
	private View totalRewardView;


	/**
	 * Reads the list-order flag before loadItems because loadItems orders the sections by it. It
	 * then opens a sponsorship detail directly when the arguments carry a sponsorship id.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (getActivity() != null) {
			offerwallListTop = ((AdvancedOfferwallActivity)getActivity()).getUnitInfo().isOfferwallListTop();
		}

		loadItems();

		if (getArguments() == null) {
			return;
		}

		Bundle bundle = getArguments();
		// -1 is the default when no id was passed, and in that case no detail is opened.
		int itemId = bundle.getInt("BUNDLE_SPONSORSHIP_ID", -1);

		if (itemId == -1) {
			return;
		}

		SponsorshipItem si = ((AdvancedOfferwallActivity)getActivity()).findSponsorshipById(itemId);

		if (si != null) {
			// CPA- and CPS-style sponsorships open only if the activity still has recommend items
			// of that kind. Otherwise the inactive dialog is shown. Any other ad type opens
			// directly.
			switch (si.getAdType()) {
				case "SP_CPA":
				case "SP_CPCA":
				case "CPA":
				case "CPCA":
					if (((AdvancedOfferwallActivity)getActivity()).lacksRecommendAndCpa(getActivity())) {
						OfferwallNavigator.showSponsorshipInactiveDialog(getActivity());
					} else {
						showSponsorshipDetail(si);
					}
					break;
				case "SP_CPS":
				case "CPS":
					if (((AdvancedOfferwallActivity)getActivity()).lacksRecommendAndCps(getActivity())) {
						OfferwallNavigator.showSponsorshipInactiveDialog(getActivity());
					} else {
						showSponsorshipDetail(si);
					}
					break;
				default:
					showSponsorshipDetail(si);
					break;
			}
		} else {
			OfferwallNavigator.showSponsorshipInactiveDialog(getActivity());
		}
	}

	/**
	 * The host must implement OnScrollStartListener. Otherwise attaching fails at once with a
	 * RuntimeException, so scrollListener is never null when the list scrolls.
	 */
	@Override
	public void onAttach(Context context) {

		super.onAttach(context);

		if (context instanceof OnScrollStartListener) {
			scrollListener = (OnScrollStartListener)context;
		} else {
			throw new RuntimeException(context.toString() + "must implement OnScrollStartListener");
		}
	}

	/**
	 * Inflates the layout and binds listView and the reward header. The item click and scroll
	 * listeners are set here, before loadItems attaches the adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_fragment_base_fragment"), container, false);

		totalRewardView = view.findViewById(ResId.getId(getActivity(), "layout_total_reward"));
		listView = (ListView)view.findViewById(ResId.getId(getActivity(), "list_content"));

		// Must run after listView is bound, because it installs listeners on it.
		setupListeners();

		view.findViewById(ResId.getId(getActivity(), "iv_lightning")).setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_ic_lightning"));
		TextView remittanceText = (TextView)view.findViewById(ResId.getId(getActivity(), "tv_total_reward"));
		remittanceText.setTextColor(ThemeManager.getBaseColor(getActivity()));

		return view;
	}

	/**
	 * Showing the fragment again clears the scrolled flag, so the next scroll reports
	 * onScrollStart once more.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			scrolled = false;
		}
	}

	/**
	 * Redraws rows on return so that state changed elsewhere is shown. The adapter is null only if
	 * loadItems has not run.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public static OfferwallFragment newInstance() {
		return new OfferwallFragment();
	}

	/**
	 * The RV flag is read once here, so a change to it in the activity later has no effect on this
	 * listener.
	 */
	private void setupListeners() {

		final boolean rvEnabled = ((AdvancedOfferwallActivity)getActivity()).isRvEnabled();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Only acts while row 0 is the first visible row. The header is visible only when
				// that row's top edge is exactly at 0, and is hidden, while keeping its space,
				// once the row is partly scrolled. Beyond row 0 the header's last state is kept.
				if (firstVisibleItem == 0) {
					if (view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
						totalRewardView.setVisibility(View.VISIBLE);
					} else {
						totalRewardView.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The first scroll-state change after showing is reported to the host once. Every
				// state change is still forwarded for the floating button when RV is enabled.
				if (!scrolled) {
					scrolled = true;
					scrollListener.onScrollStart();
				}

				if (rvEnabled) {
					((AdvancedOfferwallActivity)getActivity()).showRvFloatingButton(scrollState);
				}
			}
		});

		// Sorts clicks by the holder type in the row's tag. CompactItemHolder rows are
		// sponsorships, and both the ExpandedItemHolder title row and GridItemHolder rows are
		// offer items. The footer view has neither tag and is ignored.
		listView.setOnItemClickListener(new DebouncedItemClickListener() {
			@Override
			public void onSafeItemClick(AdapterView<?> adapterView, View view, int i, long id) {

				if (view == null) {
					return;
				}

				Object object = view.getTag();

				if (object instanceof CompactItemHolder) {
					SponsorshipItem item = (SponsorshipItem)adapter.getItem(i);

					Bundle bundle = new Bundle();
					bundle.putString("userId", AdManager.getInstance().getBase64UserId());
					bundle.putString("unitId", AdvancedOfferwallActivity.getUnitId());
					bundle.putInt("itemId", item.getItemId());
					bundle.putInt("creativesId", item.getCreativesId());
					bundle.putString("refererTab", ((AdvancedOfferwallActivity)getActivity()).getRefererTab());
					bundle.putString("area", "sponsorship");
					// Rank is the position within the sponsorship section. It is -1 if the item is
					// missing from it.
					int rank = sponsorshipItems.indexOf(item);
					bundle.putInt("rank", rank);
					ReportQueueManager.getInstance().addReport("sponsorshipClickBig", bundle);

					OfferwallNavigator.startSponsorshipItemWithRank(
							getActivity(), 0,
							(SponsorshipItem)adapter.getItem(i),
							AdvancedOfferwallActivity.getUnitId(), "freeChargingStation1", i, ((AdvancedOfferwallActivity)getActivity()).getRefererTab(), rank, "sponsorship");
				} else if (object instanceof ExpandedItemHolder || object instanceof GridItemHolder) {
					OfferwallItem item = (OfferwallItem)adapter.getItem(i);
					int rank;

					// Rank continues across sections. With 4 offer items, the recommend item at
					// index 1 gets rank 4 + 1 = 5.
					if (offerwallItems.contains(item)) {
						rank = offerwallItems.indexOf(item);
					} else {
						rank = offerwallItems.size() + recommendItems.indexOf(item);
					}

					OfferwallNavigator.startOfferwallItemWithRank(
							getActivity(), 0,
							(OfferwallItem)adapter.getItem(i),
							AdvancedOfferwallActivity.getUnitId(), "freeChargingStation1", i, ((AdvancedOfferwallActivity)getActivity()).getRefererTab(), rank, "3rd-party");
				}
			}
		});

		// Long-press tooltips with item identifiers are installed only in dev server mode.
		// Returning false leaves the long press unconsumed.
		if (DevUtils.checkDevServerModeSetting()) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

					Object object = view.getTag();

					if (object instanceof CompactItemHolder) {
						SponsorshipItem item = (SponsorshipItem)adapter.getItem(i);
						String tooltip = item.getAdvertiserName() + "{" + item.getAdType() + ", " + item.getItemId() + ", " + item.getAdvertiserName() + ", " + item.getCreativesId() + "}";
						Toast.makeText(getContext(), tooltip, Toast.LENGTH_LONG).show();
					} else if (object instanceof ExpandedItemHolder || object instanceof GridItemHolder) {
						OfferwallItem item = (OfferwallItem)adapter.getItem(i);
						String tooltip = item.getTitle() + "{" + item.getAdType() + ", " + item.getGroupId() + ", " + item.getCampaignKey() + ", " + item.getNetwork() + ", " + item.isRejoinable() + "}";
						Toast.makeText(getContext(), tooltip, Toast.LENGTH_LONG).show();
					}

					return false;
				}
			});
		}
	}

	/**
	 * Rebuilds the section lists from the activity's data. Sponsorships are filtered first, then
	 * every configured ad type's items are gathered to extract and sort the top-placed ones. Only
	 * the first call builds sections, adapter and footer. Later calls, from onActionClick, just
	 * notify the existing adapter. It ends by refreshing the total reward text.
	 */
	private void loadItems() {

		List<OfferwallItem> cpsList = ((AdvancedOfferwallActivity)getActivity()).getCpsList();
		List<OfferwallItem> cpiList = ((AdvancedOfferwallActivity)getActivity()).getCpiList();
		List<OfferwallItem> cpeList = ((AdvancedOfferwallActivity)getActivity()).getCpeList();
		List<OfferwallItem> cpaList = ((AdvancedOfferwallActivity)getActivity()).getCpaList();
		sponsorshipItems.clear();
		boolean excludeCps = ((AdvancedOfferwallActivity)getActivity()).getExcludedAdTypes().contains("CPS");

		// 스폰서십 설정
		for (SponsorshipItem item : ((AdvancedOfferwallActivity)getActivity()).getSponsorshipList()) {
			// Skips sponsorships that hide their big banner. It also skips SP_CPS ones when CPS is
			// an excluded ad type, matching the CPS branch below.
			if (!item.isHideBigBanner() && !(item.getAdType().equals("SP_CPS") && excludeCps)) {
				sponsorshipItems.add(item);
			}
		}

		List<OfferwallDefaultConfig> defaultList = ((AdvancedOfferwallActivity)getActivity()).getUnitInfo().getOfferwallDefaultConfig();

		// collect the items of every configured ad type
		List<OfferwallItem> temp = new ArrayList<>();
		// CPI and CPE share one pool. The flag keeps the pool from being added twice when both
		// names appear in the config.
		boolean cpiCpeAdded = false;

		for (OfferwallDefaultConfig ocModel : defaultList) {
			switch (ocModel.getName()) {
				case "CPI":
				case "CPE":
					if (!cpiCpeAdded) {
						temp.addAll(cpiList);
						temp.addAll(cpeList);
						cpiCpeAdded = true;
					}
					break;
				case "CPA":
					temp.addAll(cpaList);
					break;
				case "CPS":
					temp.addAll(cpsList);
					break;
				default:
					break;
			}
		}

		// 트랙 아이템 중에서 top place 추출
		for (OfferwallItem item : temp) {

			// Only top-placed items are sorted into the per-type lists, by their own ad type.
			// Items of any other type are dropped here.
			if (item.isTopPlace()) {

				switch (item.getAdType()) {
					case "CPI":
						cpiTopItems.add(item);
						break;
					case "CPA":
						cpaTopItems.add(item);
						break;
					case "CPS":
						cpsTopItems.add(item);
						break;
					case "CPE":
						cpeTopItems.add(item);
						break;
					default:
						break;
				}
			}
		}

		// 우선순위 정렬
		cpaTopItems = sortByTopPlace(cpaTopItems);
		cpeTopItems = sortByTopPlace(cpeTopItems);
		cpiTopItems = sortByTopPlace(cpiTopItems);
		cpsTopItems = sortByTopPlace(cpsTopItems);

		listView.setVisibility(View.VISIBLE);

		if (adapter == null) {

			// The order of bestAdsList decides the order in which top items enter itemList,
			// although itemList is sorted again by top place priority afterwards.
			List<OfferwallItem> itemList = new ArrayList<>();
			List<BestAdsConfig> bestAdsList = ((AdvancedOfferwallActivity)getActivity()).getUnitInfo().getBestAdsConfig();
			List<List> sections = new ArrayList<>();
			recommendItems.clear();
			boolean cpiCpeShown = false;

			for (BestAdsConfig config : bestAdsList) {

				switch (config.getName()) {
					case "CPA": // CPA

						// An exposure count of 0 or less skips trimming and filling, so all CPA
						// top items are still added at the end of the case.
						if (config.getExposureCount() > 0) {

							if (cpaTopItems.size() >= config.getExposureCount()) {
								cpaTopItems = cpaTopItems.subList(0, config.getExposureCount());
							} else {
								// top place item 갯수가 config 갯수보다 부족한 경우 전체 갯수 비교해서 상황 맞추기
								int num = cpaTopItems.size();
								// The shortfall is limited by how many CPA items exist beyond the
								// top ones. With 10 CPA items, 2 top items and exposure 5, more =
								// min(8, 3) = 3. With 3 items, 2 top and exposure 5, more = min(1,
								// 3) = 1.
								int more = Math.min(cpaList.size() - num, config.getExposureCount() - num);

								if (more > 0) {
									fillNonTopItems(cpaExtraItems, cpaList, more);
									recommendItems.addAll(cpaExtraItems);
								}
							}
						}

						itemList.addAll(cpaTopItems);
						break;
					case "CPE":
					case "CPI": // CPE, CPI

						// Fresh lists for each CPI/CPE entry. Only the first entry with a positive
						// exposure count gets past the check below.
						List<OfferwallItem> recommendList = new ArrayList<>();
						List<OfferwallItem> cpiCpeExtraItems = new ArrayList<>();

						if (config.getExposureCount() > 0 && !cpiCpeShown) {
							cpiCpeShown = true;
							List<OfferwallItem> topItemList = new ArrayList<>();
							topItemList.addAll(cpiTopItems);
							topItemList.addAll(cpeTopItems);
							// The combined CPI and CPE top items are ranked together, so the
							// exposure count is a joint limit. With exposure 3 and 2 CPI plus 2
							// CPE tops, the 3 lowest priorities stay.
							topItemList = sortByTopPlace(topItemList);

							if (topItemList.size() >= config.getExposureCount()) {
								topItemList = topItemList.subList(0, config.getExposureCount());
							} else {
								// fill the shortfall with non-top CPI/CPE items
								int num = topItemList.size();
								recommendList.addAll(cpiList);
								recommendList.addAll(cpeList);

								// Picks the shortfall, or every non-top, unsponsored item when the combined
								// list has fewer. With exposure 5, 2 top items and 10 CPI/CPE items, 3 are picked.
								fillNonTopItems(cpiCpeExtraItems, recommendList, config.getExposureCount() - num);
								recommendList = cpiCpeExtraItems;

								recommendItems.addAll(recommendList);
							}

							itemList.addAll(topItemList);
						} else {
							// Inside the switch this continues the for loop, so no CPI/CPE items
							// are added when the exposure count is 0 or less, or again for a
							// second CPI/CPE entry.
							continue;
						}

						break;
					case "CPS": // CPS

						// With CPS excluded, no CPS filler is added. cpsTopItems is still appended
						// below, so excluded CPS relies on the earlier gathering having filtered
						// them.
						if (!excludeCps) {

							if (config.getExposureCount() > 0) {

								if (cpsTopItems.size() >= config.getExposureCount()) {
									cpsTopItems = cpsTopItems.subList(0, config.getExposureCount());
								} else {
									// top place item 갯수가 config 갯수보다 부족한 경우 전체 갯수 비교해서 상황 맞추기
									int num = cpsTopItems.size();
									int more = Math.min(cpsList.size() - num, config.getExposureCount() - num);

									if (more > 0) {
										fillNonTopItems(cpsExtraItems, cpsList, more);
										recommendItems.addAll(cpsExtraItems);
									}
								}
							}
						}

						itemList.addAll(cpsTopItems);
						break;
				}
			}

			// Final order of the offer section is ascending top place priority across all types.
			// Collections.sort is stable, so equal priorities keep the config order.
			List<OfferwallItem> merged = sortByTopPlace(itemList);
			offerwallItems.clear();
			offerwallItems.addAll(merged);

			// The section order set here must match the order removeGroupItem rebuilds, or
			// positions and the title row would shift after a removal.
			if (offerwallListTop) {
				sections.add(offerwallItems);
				sections.add(recommendItems);
				sections.add(sponsorshipItems);
			} else {
				sections.add(sponsorshipItems);
				sections.add(offerwallItems);
				sections.add(recommendItems);
			}

			adapter = new OfferwallAdapter(getActivity(), sections);
			listView.setAdapter(adapter);

			// The footer is added only once, with the adapter. It lies outside getCount, and its
			// clicks are ignored because it has no holder tag.
			View view = getActivity().getLayoutInflater().inflate(ResId.getLayoutId(getActivity(), "nps_list_footer_offerwall"), null, false);
			listView.addFooterView(view);
		} else {
			adapter.notifyDataSetChanged();
		}

		updateTotalReward();
	}

	/**
	 * Reports the big sponsorship click without the area and rank fields the list click adds. It
	 * then opens the detail directly. It is only called from onActivityCreated after the arguments
	 * were found non-null, which the getArguments call here relies on.
	 */
	private void showSponsorshipDetail(SponsorshipItem item) {

		Bundle bundle = new Bundle();
		bundle.putString("userId", AdManager.getInstance().getBase64UserId());
		bundle.putString("unitId", AdvancedOfferwallActivity.getUnitId());
		bundle.putInt("itemId", item.getItemId());
		bundle.putInt("creativesId", item.getCreativesId());
		bundle.putString("refererTab", ((AdvancedOfferwallActivity)getActivity()).getRefererTab());
		ReportQueueManager.getInstance().addReport("sponsorshipClickBig", bundle);

		OfferwallNavigator.startSponsorshipItemDirect(
				getActivity(), 0, item,
				AdvancedOfferwallActivity.getUnitId(), "freeChargingStation1", -1,
				getArguments().getInt("BUNDLE_DIRECT_DETAIL", -1), ((AdvancedOfferwallActivity)getActivity()).getRefererTab());
	}

	/**
	 * Needs getView to be non-null, so it may run only once the view exists.
	 */
	private void updateTotalReward() {

		// show total reward text
		String unit;
		// The reward unit is taken from the first item of the first non-empty list in this order.
		// An empty string is passed when all are empty.
		if (offerwallItems.size() > 0) {
			unit = offerwallItems.get(0).getRewardUnit();
		} else if (cpiItems.size() > 0) {
			unit = cpiItems.get(0).getRewardUnit();
		} else if (cpeItems.size() > 0) {
			unit = cpeItems.get(0).getRewardUnit();
		} else if (cpaExtraItems.size() > 0) {
			unit = cpaExtraItems.get(0).getRewardUnit();
		} else if (cpsExtraItems.size() > 0) {
			unit = cpsExtraItems.get(0).getRewardUnit();
		} else {
			unit = "";
		}

		String totalRewardString = OfferwallUtils.formatAmount(((AdvancedOfferwallActivity)getActivity()).getTotalReward(), unit, true);
		TextView remittanceText = (TextView)getView().findViewById(ResId.getId(getActivity(), "tv_total_reward"));
		remittanceText.setText(totalRewardString);
	}

	/**
	 * Re-runs loadItems. Because the adapter already exists, this only redraws it and updates the
	 * total reward.
	 */
	@Override
	public void onActionClick() {
		loadItems();
	}

	@Override
	public void showItemDetail(OfferwallItem item) {

		if (item == null) {
			return;
		}

		if (item.getSponsorshipItem() == null) {
			int groupId = item.getGroupId();

			if (!removeGroupItem(offerwallItems, groupId, false)) {
				removeGroupItem(recommendItems, groupId, true);
			}
		} else {
			if (sponsorshipItems != null && sponsorshipItems.size() > 0) {

				for (SponsorshipItem si : sponsorshipItems) {
					if (si.getItemId() == item.getSponsorshipItem().getItemId()) {
						sponsorshipItems.remove(si);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Removes the first item with the given group id and rebuilds the adapter's sections in the
	 * same order loadItems used. The removal is followed by an immediate return, so iteration
	 * never continues over the changed list. Returns false if nothing matched or the list is
	 * empty.
	 */
	private boolean removeGroupItem(List<OfferwallItem> items, int groupId, boolean isRecommend) {

		if (items != null && !items.isEmpty()) {
			for (OfferwallItem offerwallItem : items) {
				if (offerwallItem.getGroupId() == groupId) {
					items.remove(offerwallItem);
					adapter.sections.clear();

					if (!offerwallListTop) {
						adapter.sections.add(sponsorshipItems);
					}

					// items is whichever list the caller passed. For recommend it goes after the
					// offer section, otherwise before the recommend section.
					if (isRecommend) {
						adapter.sections.add(offerwallItems);
						adapter.sections.add(items);
					} else {
						adapter.sections.add(items);
						adapter.sections.add(recommendItems);
					}

					if (offerwallListTop) {
						adapter.sections.add(sponsorshipItems);
					}

					adapter.notifyDataSetChanged();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Sorts the list in place, ascending by top place priority, and returns the same object so
	 * callers can reassign. The comparator avoids subtracting the longs, which could overflow.
	 */
	private List<OfferwallItem> sortByTopPlace(List<OfferwallItem> list) {

		Collections.sort(list, new Comparator<OfferwallItem>() {
			@Override
			public int compare(OfferwallItem lhs, OfferwallItem rhs) {

				long lPri = lhs.getTopPlacePriority();
				long rPri = rhs.getTopPlacePriority();

				return lPri < rPri ? -1 : lPri == rPri ? 0 : 1;
			}
		});

		return list;
	}

	/**
	 * Fills output with up to size items from source, taken in ascending getPriority order. It
	 * skips top-placed and sponsored items, so fewer may be added if too few qualify. A size of 0
	 * or less adds nothing. Sorting a copy leaves the activity's source list order untouched.
	 */
	private void fillNonTopItems(List<OfferwallItem> output, List<OfferwallItem> source, int size) {

		output.clear();
		List<OfferwallItem> sorted = new ArrayList<>(source);

		Collections.sort(sorted, new Comparator<OfferwallItem>() {
			@Override
			public int compare(OfferwallItem lhs, OfferwallItem rhs) {

				long lPri = lhs.getPriority();
				long rPri = rhs.getPriority();

				return lPri < rPri ? -1 : lPri == rPri ? 0 : 1;
			}
		});

		for (OfferwallItem item : sorted) {

			if (output.size() < size) {

				if (!item.isTopPlace() && item.getSponsorshipItem() == null) {
					output.add(item);
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Presents the section lists as one flat list. getCount sums the fragment's three lists
	 * directly, so sections must hold exactly those three lists or the count and lookups would
	 * disagree.
	 */
	public class OfferwallAdapter extends BaseAdapter {

		/**
		 * Replaced in the constructor and cleared and refilled in place by removeGroupItem.
		 */
		private List<List> sections = new ArrayList<>();
		private final LayoutInflater inflater;

		public OfferwallAdapter(Context ctx, List<List> sections) {
			inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.sections = sections;
		}

		@Override
		public int getCount() {
			return sponsorshipItems.size() + offerwallItems.size() + recommendItems.size();
		}

		@Override
		public long getItemId(int i) {
			// The position itself serves as the id, so ids are not stable across removals.
			return i;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position, 0);
		}

		// walks the sections in order until the position falls inside one
		private Object getItemAt(int position, int index) {
			List list = sections.get(index);
			if (position < list.size()) {
				return list.get(position);
			}
			return getItemAt(position - list.size(), index + 1);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			boolean isSponsorship = false;
			final Object item = getItem(position);

			if (item instanceof SponsorshipItem) {
				isSponsorship = true;
			}

			// A new row is built only when no recycled view exists. The tag checks below replace a
			// recycled view whose holder type does not fit this row.
			if (convertView == null) {
				if (isSponsorship) {
					convertView = createSponsorshipView(parent);
				} else {
					// The title row is the first non-sponsorship row and uses the top layout
					// variant only when it is position 0.
					if (isTitlePosition(position)) {
						convertView = createRecommendTitleView(parent, position == 0);
					} else {
						convertView = createOfferwallView(parent);
					}
				}
			}

			if (isSponsorship) {
				Object tag = convertView.getTag();
				if (!(tag instanceof CompactItemHolder)) {
					convertView = createSponsorshipView(parent);
				}

				CompactItemHolder holder = (CompactItemHolder)convertView.getTag();
				holder.position = position;
				final SponsorshipItem sp = (SponsorshipItem)item;
				// Clears the recycled image before loading the new one, so a reused row does not
				// briefly show the previous banner.
				holder.iconView.setImageDrawable(null);
				holder.titleText.setText(sp.getAdvertiserName());
				holder.rewardText.setText(sp.getEventDetail());
				holder.rootView.setBackgroundResource(OfferwallUtils.getTypeIconId(getActivity(), sp.getAdType()));
				holder.subtitleText.setText(sp.getPaymentCondition());
				holder.descriptionText.setText(OfferwallUtils.formatSponsorshipReward(sp));

				// Only CPCA types show the animated sticker. Other types stop the animation and
				// hide it, because a recycled view may still carry it from another item.
				if (AdType.isSponsorshipCPCA(sp.getAdType()) || AdType.isOfferwallCPCA(sp.getAdType())) {
					OfferwallUtils.playVanishAnimation(getContext(), holder.stickerView);
					holder.stickerView.setVisibility(View.VISIBLE);
				} else {
					OfferwallUtils.stopAnimation(holder.stickerView);
					holder.stickerView.setVisibility(View.GONE);
				}

				OfferwallUtils.loadImage(holder.iconView, sp.getMainImgUrl(), holder);
			} else {
				if (isTitlePosition(position)) {
					Object tag = convertView.getTag();
					if (!(tag instanceof ExpandedItemHolder)) {
						convertView = createRecommendTitleView(parent, position == 0);
					}

					ExpandedItemHolder holder = (ExpandedItemHolder)convertView.getTag();
					holder.position = position;
					final OfferwallItem oi = (OfferwallItem)item;
					holder.iconView.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
					holder.bannerView.setVisibility(oi.getIsNew() ? View.VISIBLE : View.GONE);
					holder.titleText.setText(oi.getTitle());
					holder.rootView.setBackgroundResource(OfferwallUtils.getTypeDarkIconId(getActivity(), oi.getAdType()));
					holder.rewardText.setText(oi.getActionDescription());
					holder.descriptionText.setText(OfferwallUtils.formatItemReward(oi));

					if (AdType.isSponsorshipCPCA(oi.getAdType()) || AdType.isOfferwallCPCA(oi.getAdType())) {
						// The title layout may have no sticker view, since the creators here never
						// bind stickerView for offer rows, so it is null-checked before use.
						if (holder.stickerView != null) {
							OfferwallUtils.playVanishAnimation(getContext(), holder.stickerView);
							holder.stickerView.setVisibility(View.VISIBLE);
						}
					} else {
						if (holder.stickerView != null) {
							OfferwallUtils.stopAnimation(holder.stickerView);
							holder.stickerView.setVisibility(View.GONE);
						}
					}

					OfferwallUtils.loadImage(holder.iconView, oi.getIconUrl(), holder);
				} else {
					Object tag = convertView.getTag();
					if (!(tag instanceof GridItemHolder)) {
						convertView = createOfferwallView(parent);
					}

					GridItemHolder holder = (GridItemHolder)convertView.getTag();
					holder.position = position;
					final OfferwallItem oi = (OfferwallItem)item;
					holder.iconView.setImageResource(ResId.getDrawableId(getActivity(), "nps_ic_face_rectangle"));
					holder.bannerView.setVisibility(oi.getIsNew() ? View.VISIBLE : View.GONE);
					holder.titleText.setText(oi.getTitle());
					holder.rootView.setBackgroundResource(OfferwallUtils.getTypeDarkIconId(getActivity(), oi.getAdType()));
					holder.rewardText.setText(oi.getActionDescription());
					holder.descriptionText.setText(OfferwallUtils.formatItemReward(oi));

					if (AdType.isSponsorshipCPCA(oi.getAdType()) || AdType.isOfferwallCPCA(oi.getAdType())) {
						if (holder.stickerView != null) {
							OfferwallUtils.playVanishAnimation(getContext(), holder.stickerView);
							holder.stickerView.setVisibility(View.VISIBLE);
						}
					} else {
						if (holder.stickerView != null) {
							OfferwallUtils.stopAnimation(holder.stickerView);
							holder.stickerView.setVisibility(View.GONE);
						}
					}

					OfferwallUtils.loadImage(holder.iconView, oi.getIconUrl(), holder);
				}
			}

			return convertView;
		}

		/**
		 * The title row is at 0 when offers come first, and right after the sponsorships
		 * otherwise. With 3 sponsorships, position 3 is the title row.
		 */
		private boolean isTitlePosition(int position) {
			return offerwallListTop ? position == 0 : position == sponsorshipItems.size();
		}

		private View createSponsorshipView(ViewGroup parent) {
			View convertView = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_list_item_sponsorship"), parent, false);
			FrameLayout layoutFrame = (FrameLayout)convertView.findViewById(ResId.getId(getActivity(), "layout_sponsorship_item_frame"));
			layoutFrame.setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));
			// Sets the banner frame height to the screen width.
			convertView.findViewById(ResId.getId(getActivity(), "layout_sponsorship_item_frame")).getLayoutParams().height = DeviceUtil.getScreenWidth(getActivity());
			CompactItemHolder holder = new CompactItemHolder();
			holder.iconView = (ImageView)convertView.findViewById(ResId.getId(getActivity(), "iv_main_image"));
			holder.rootView = convertView.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
			holder.titleText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_title"));
			holder.rewardText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_description"));
			holder.subtitleText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
			holder.descriptionText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_reward"));
			holder.stickerView = (ImageView)convertView.findViewById(ResId.getId(getActivity(), "img_additional_popup_offerwall"));
			holder.descriptionText.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_round"));
			holder.descriptionText.setTextColor(ThemeManager.getThemeColor(getActivity(), "_btn_text_color"));
			convertView.setTag(holder);
			return convertView;
		}

		/**
		 * isTop picks a separate layout for a title row at position 0. Both variants get an
		 * ExpandedItemHolder, which is what marks a title row for clicks.
		 */
		private View createRecommendTitleView(ViewGroup parent, boolean isTop) {
			String layoutId = isTop ? "nps_list_item_recommend_title_item_top" : "nps_list_item_recommend_title_item";
			View convertView = inflater.inflate(ResId.getLayoutId(getActivity(), layoutId), parent, false);
			FrameLayout layoutFrame = (FrameLayout)convertView.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"));
			layoutFrame.setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));
			ItemHolder holder = new ExpandedItemHolder();
			holder.iconView = (ImageView)convertView.findViewById(ResId.getId(getActivity(), "iv_icon"));
			holder.bannerView = (ImageView)convertView.findViewById(ResId.getId(getActivity(), "img_new"));
			holder.titleText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_title"));
			holder.rootView = convertView.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
			holder.rewardText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
			holder.descriptionText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_reward"));
			holder.descriptionText.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_round"));
			holder.descriptionText.setTextColor(ThemeManager.getThemeColor(getActivity(), "_btn_text_color"));
			convertView.setTag(holder);
			return convertView;
		}

		private View createOfferwallView(ViewGroup parent) {
			View convertView = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_list_item_offerwall"), parent, false);
			FrameLayout layoutFrame = (FrameLayout)convertView.findViewById(ResId.getId(getActivity(), "layout_offerwall_item_frame"));
			layoutFrame.setForeground(getResources().getDrawable(ResId.getDrawableId(getActivity(), "nps_bg_layout_pressed_btn")));
			// A GridItemHolder tag marks ordinary offer rows, both for getView reuse and for the
			// click and long-click handlers.
			ItemHolder holder = new GridItemHolder();
			holder.iconView = (ImageView)convertView.findViewById(ResId.getId(getActivity(), "iv_icon"));
			holder.bannerView = (ImageView)convertView.findViewById(ResId.getId(getActivity(), "img_new"));
			holder.titleText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_title"));
			holder.rootView = convertView.findViewById(ResId.getId(getActivity(), "view_campaign_type"));
			holder.rewardText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_sub_title"));
			holder.descriptionText = (TextView)convertView.findViewById(ResId.getId(getActivity(), "tv_reward"));
			holder.descriptionText.setBackgroundResource(ThemeManager.getThemeDrawable(getActivity(), "_bg_round"));
			holder.descriptionText.setTextColor(ThemeManager.getThemeColor(getActivity(), "_btn_text_color"));
			convertView.setTag(holder);
			return convertView;
		}
	}
}
