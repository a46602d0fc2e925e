/*
 * Works like the CPA tab, but for the "freeChargingStation4" placement and the activity's CPS
 * list. It adds one guard: when the activity's excluded ad types contain "CPS", both lists stay
 * empty.
 */
package offerwall;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FreeChargingStation4Tab extends BaseOfferwallFragment {

    public static FreeChargingStation4Tab create() {
        return new FreeChargingStation4Tab();
    }

    @Override
    String getPlacement() {
        return "freeChargingStation4";
    }

    @Override
    void loadItems() {
        topPlaceItems.clear();
        otherItems.clear();
        // Both lists are cleared before this check, so an excluded CPS type shows an empty tab
        // rather than stale items from an earlier load.
        if(((AdvancedOfferwallActivity)getActivity()).getExcludedAdTypes().contains("CPS")){
            return;
        }

        ArrayList<OfferwallItem> cpsList = new ArrayList<>(((AdvancedOfferwallActivity)getActivity()).getCpsList());
        for(OfferwallItem item : cpsList) {
            if(item.isTopPlace()) {
                topPlaceItems.add(item);
            } else {
                otherItems.add(item);
            }
        }
        // Sorts in ascending top-place priority. The sort is stable, so items with equal priority
        // keep their order from the CPS list.
        Collections.sort(topPlaceItems, new Comparator<OfferwallItem>() {
            @Override
            public int compare(OfferwallItem o1, OfferwallItem o2) {
                long priority1 = o1.getTopPlacePriority();
                long priority2 = o2.getTopPlacePriority();
                return priority1 < priority2 ? -1 : priority1 == priority2 ? 0 : 1;
            }
        });

        Collections.sort(otherItems, new Comparator<OfferwallItem>() {
            @Override
            public int compare(OfferwallItem o1, OfferwallItem o2) {
                // A sponsorship priority, when present, replaces the item's own priority. For
                // example, item A with priority 4 and no sponsorship sorts after item B whose
                // sponsorship priority is 1.
                long priority1 = o1.getSponsorshipItem() != null ? o1.getSponsorshipItem().getPriority() : o1.getPriority();
                long priority2 = o2.getSponsorshipItem() != null ? o2.getSponsorshipItem().getPriority() : o2.getPriority();
                // Comparing with < and == avoids casting a long difference to int, which could
                // flip the sign when priorities are far apart.
                return priority1 < priority2 ? -1 : priority1 == priority2 ? 0 : 1;
            }
        });
    }
}
