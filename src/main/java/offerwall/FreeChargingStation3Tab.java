/*
 * Splits a copy of the host activity's CPA list into the inherited topPlaceItems and otherItems
 * lists for the "freeChargingStation3" placement, then sorts each list in ascending priority.
 * loadItems clears both lists first, so calling it again rebuilds them instead of appending. It
 * assumes getActivity() is an AdvancedOfferwallActivity.
 */
package offerwall;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FreeChargingStation3Tab extends BaseOfferwallFragment {

    public static FreeChargingStation3Tab create() {
        return new FreeChargingStation3Tab();
    }

    @Override
    String getPlacement() {
        return "freeChargingStation3";
    }

    @Override
    void loadItems() {
        topPlaceItems.clear();
        otherItems.clear();
        // Iterating a new ArrayList built from the activity's list keeps this loop apart from the
        // activity's own list. The cast throws ClassCastException if the fragment sits in any
        // other activity type.
        ArrayList<OfferwallItem> cpaList = new ArrayList<>(((AdvancedOfferwallActivity)getActivity()).getCpaList());
        for(OfferwallItem item : cpaList) {
            if(item.isTopPlace()) {
                topPlaceItems.add(item);
            } else {
                otherItems.add(item);
            }
        }

        // A lower top-place priority comes first. Equal priorities compare as 0, and because
        // Collections.sort is stable, those items keep their CPA-list order.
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
                // When an item has a sponsorship item, that item's priority replaces its own. For
                // example, own priority 5 with sponsorship priority 2 ranks as 2, ahead of an
                // unsponsored item with priority 3.
                long priority1 = o1.getSponsorshipItem() != null ?o1.getSponsorshipItem().getPriority() : o1.getPriority();
                long priority2 = o2.getSponsorshipItem() != null ?o2.getSponsorshipItem().getPriority() : o2.getPriority();
                return priority1 < priority2 ? -1 : priority1 == priority2 ? 0 : 1;
            }
        });
    }
}
