/*
 * Fills the free charging station tab with the activity's CPI and CPE items, but only when the
 * unit's default offerwall configs include a CPE or CPI type. Items flagged as top-place go to
 * topPlaceItems and the rest to otherItems, and each list is sorted by ascending priority. Every
 * navigation from the tab uses the placement freeChargingStation2.
 */
package offerwall;

import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.OfferwallDefaultConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FreeChargingFragment extends BaseOfferwallFragment {

    public static FreeChargingFragment newInstance() {
        return new FreeChargingFragment();
    }

    @Override
    void loadItems() {
        // Both lists are cleared first, so each refresh rebuilds them rather than appending to
        // them.
        topPlaceItems.clear();
        otherItems.clear();

        List<OfferwallItem> temp = new ArrayList<>();
        List<OfferwallDefaultConfig> offerwallDefaultConfigs = ((AdvancedOfferwallActivity) getActivity()).getUnitInfo().getOfferwallDefaultConfig();
        // The break stops at the first matching config, so CPI and CPE items are added only once
        // even if several configs match; with no match, both lists stay empty and the list is
        // hidden.
        for (OfferwallDefaultConfig config : offerwallDefaultConfigs) {
            if (AdType.isOfferwallCPE(config.getName()) || AdType.isOfferwallCPI(config.getName())) {
                // CPI items go in before CPE items, and Collections.sort is stable, so that order
                // is kept among equal priorities.
                temp.addAll(((AdvancedOfferwallActivity) getActivity()).getCpiList());
                temp.addAll(((AdvancedOfferwallActivity) getActivity()).getCpeList());
                break;
            }
        }

        for (OfferwallItem item : temp) {
            if (item.isTopPlace()) {
                topPlaceItems.add(item);
            } else {
                otherItems.add(item);
            }
        }

        //sort top place items
        Collections.sort(topPlaceItems, new Comparator<OfferwallItem>() {
            @Override
            public int compare(OfferwallItem ofItem1, OfferwallItem ofItem2) {
                // Lower values sort first; for example, priorities 3, 1, 2 become 1, 2, 3.
                long item1TopPlacePriority = ofItem1.getTopPlacePriority();
                long item2TopPlacePriority = ofItem2.getTopPlacePriority();
                if (item1TopPlacePriority < item2TopPlacePriority) {
                    return -1;
                } else return item1TopPlacePriority == item2TopPlacePriority ? 0 : 1;
            }
        });

        //sort general place items
        Collections.sort(otherItems, new Comparator<OfferwallItem>() {
            @Override
            public int compare(OfferwallItem ofItem1, OfferwallItem ofItem2) {
                // Sponsored items sort by their sponsorship's priority, and other items by their
                // own priority.
                long item1Priority = ofItem1.getSponsorshipItem() != null ? ofItem1.getSponsorshipItem().getPriority() : ofItem1.getPriority();
                long item2Priority = ofItem2.getSponsorshipItem() != null ? ofItem2.getSponsorshipItem().getPriority() : ofItem2.getPriority();

                if (item1Priority < item2Priority) {
                    return -1;
                } else return item1Priority == item2Priority ? 0 : 1;
            }
        });
    }

    @Override
    String getPlacement() {
        return "freeChargingStation2";
    }
}
