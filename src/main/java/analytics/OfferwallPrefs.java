/*
 * Keeps offerwall analytics counters, durations and tab-visit order in key-value storage through
 * Utils, and turns them into report bundles queued on ReportQueueManager. There are two key
 * families: fixed SHARED_ keys written out by name, and key lists held in static fields. The lists
 * stay empty until initKeyLists runs, so call it before any check, log or reset that walks them.
 * The has methods test whether anything was recorded, each log method builds one report from
 * stored values, resetAll clears everything and restoreValues writes chosen values back.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import analytics2.ReportQueueManager;

import com.fendabex.adiscope.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class OfferwallPrefs {
    /**
     * Per-category click counter keys. Being a set, it ignores repeats and has no fixed iteration
     * order, and that order is the key order seen by hasCategoryClicks, resetAll and logTabClick.
     */
    static HashSet<String> categoryKeys = new HashSet<>();
    /**
     * Storage keys for the five tab-order slots, in slot order.
     */
    static List<String>    tabOrderKeys = new ArrayList<>();
    /**
     * Report field names paired by index with tabOrderKeys; logTabOrder depends on both lists
     * having the same length and order.
     */
    static List<String>    tabOrderValueKeys = new ArrayList<>();
    /**
     * Sort-option click counter keys, one for each category and sort choice.
     */
    static List<String>    rewardKeys = new ArrayList<>();
    /**
     * Display-time keys reported by logOfferwall2Duration and cleared by resetAll.
     */
    static List<String>    dtLogKeys = new ArrayList<>();

    /**
     * Fills every static key list. The lists only grow, so a second call appends the same keys
     * again to the three lists while the set stays unchanged.
     */
    public static void initKeyLists() {
        initCategoryKeys();
        initTabOrderKeys();
        initRewardKeys();
        initDtKeys();
    }

    /**
     * 광고 노출 시간 설정 키
     */
    private static void initDtKeys() {
        dtLogKeys.add("DT_topCarousel");
        dtLogKeys.add("DT_REC");
        dtLogKeys.add("DT_CPA");
        dtLogKeys.add("DT_CPI");
        dtLogKeys.add("DT_CPS");
        dtLogKeys.add("DT_SNS");
        dtLogKeys.add("DT_done");
        dtLogKeys.add("DT_inquiry");
    }

    /**
     * 광고 정렬하기 클릭 설정 키 로그 공통 처리
     */
    private static void initRewardKeys() {
        rewardKeys.add("REC_RECOMMENDED"); // 추천순//
        rewardKeys.add("REC_HIGH_REWARD");  // 높은지급순//
        rewardKeys.add("REC_LOW_REWARD");   // 낮은지급순//
        rewardKeys.add("REC_LATEST"); // 최신순//
        rewardKeys.add("CPA_RECOMMENDED"); // 추천순//
        rewardKeys.add("CPA_HIGH_REWARD");  // 높은지급순//
        rewardKeys.add("CPA_LOW_REWARD");   // 낮은지급순//
        rewardKeys.add("CPA_LATEST"); // 최신순//
        rewardKeys.add("CPI_RECOMMENDED"); // 추천순//
        rewardKeys.add("CPI_HIGH_REWARD");  // 높은지급순//
        rewardKeys.add("CPI_LOW_REWARD");   // 낮은지급순//
        rewardKeys.add("CPI_LATEST"); // 최신순//
        rewardKeys.add("CPS_RECOMMENDED"); // 추천순//
        rewardKeys.add("CPS_HIGH_REWARD");  // 높은지급순//
        rewardKeys.add("CPS_LOW_REWARD");   // 낮은지급순//
        rewardKeys.add("CPS_LATEST");// 최신순//
        rewardKeys.add("SNS_RECOMMENDED"); // 추천순//
        rewardKeys.add("SNS_HIGH_REWARD");  // 높은지급순//
        rewardKeys.add("SNS_LOW_REWARD");   // 낮은지급순//
        rewardKeys.add("SNS_LATEST"); // 최신순//
    }

    private static void initTabOrderKeys() {
        tabOrderKeys.add("SHARED_TAB_ORDER_1");
        tabOrderKeys.add("SHARED_TAB_ORDER_2");
        tabOrderKeys.add("SHARED_TAB_ORDER_3");
        tabOrderKeys.add("SHARED_TAB_ORDER_4");
        tabOrderKeys.add("SHARED_TAB_ORDER_5");
        tabOrderValueKeys.add("tabOrder1");
        tabOrderValueKeys.add("tabOrder2");
        tabOrderValueKeys.add("tabOrder3");
        tabOrderValueKeys.add("tabOrder4");
        tabOrderValueKeys.add("tabOrder5");
    }

    private static void initCategoryKeys() {
        categoryKeys.add("REC");
        categoryKeys.add("CPA");
        categoryKeys.add("CPI");
        categoryKeys.add("CPS");
        categoryKeys.add("SNS");
        categoryKeys.add("main_faq");
        categoryKeys.add("detail_faq");
        categoryKeys.add("done");
        categoryKeys.add("inquiry");
    }

    /**
     * Stores two long values under two keys in one call, the first key before its pair.
     */
    public static void saveLongPair(Context context, String key, long val, String pair, long valPair) {
        Utils.saveLong(context, key, val);
        Utils.saveLong(context, pair, valPair);
    }

    public static boolean hasCategoryClicks(Context context) {
        // Any nonzero value counts, negative ones included; if initKeyLists has not run, the set
        // is empty and the result is false.
        for (String key : categoryKeys) {
            if (loadLong(context, key) != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTabOrder(Context context) {
        for (String key : tabOrderKeys) {
            // An empty stored string means the slot is unused, the same rule resetAll relies on
            // when it clears slots and saveTabOrder relies on when it fills them.
            if (!loadString(context, key).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRewardClicks(Context context) {
        // Uses the same nonzero rule as hasCategoryClicks, applied to the sort-option keys.
        for (String key : rewardKeys) {
            if (loadLong(context, key) != 0) {
                return true;
            }
        }
        return false;
    }


    public static boolean hasOfferwallDtClicks(Context context) {
        // Checks the seven click and seven scroll duration keys in order and returns at the first
        // nonzero one; these are the fourteen keys that logOfferwallDuration reports and resetAll
        // zeroes.
        if (loadLong(context, "SHARED_OFFERWALL_CLICK_DT_1") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_CLICK_DT_2") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_CLICK_DT_3") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_CLICK_DT_4") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_CLICK_DT_5") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_CLICK_DT_6") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_CLICK_DT_7") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_1") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_2") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_3") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_4") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_5") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_6") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_7") != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasOfferwallClicks(Context context) {
        // Covers the seven click counters that logOfferwallClick reports, returning true at the
        // first nonzero value.
        if (loadLong(context, "SHARED_CLICK_RECOMMEND") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_CLICK_INSTALL") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_CLICK_CPA") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_CLICK_CPS") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_CLICK_ONGOING") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_CLICK_COMPLETE") != 0) {
            return true;
        }
        if (loadLong(context, "SHARED_CLICK_HELP") != 0) {
            return true;
        }
        return false;
    }


    public static void resetAll(Context context) {
        // Strings are cleared to empty and longs to 0, the same values the has methods treat as
        // unset, so once this runs they all return false.
        Utils.saveString(context, "SHARED_OFFERWALL_ID", "");
        Utils.saveString(context, "SHARED_OFFERWALL_UNIT_ID", "");
        Utils.saveString(context, "SHARED_OFFERWALL_REFERER_TAB", "");
        Utils.saveLong(context, "SHARED_CLICK_RECOMMEND", 0);
        Utils.saveLong(context, "SHARED_CLICK_INSTALL", 0);
        Utils.saveLong(context, "SHARED_CLICK_CPA", 0);
        Utils.saveLong(context, "SHARED_CLICK_CPS", 0);
        Utils.saveLong(context, "SHARED_CLICK_ONGOING", 0);
        Utils.saveLong(context, "SHARED_CLICK_COMPLETE", 0);
        Utils.saveLong(context, "SHARED_CLICK_HELP", 0);
        Utils.saveString(context, "SHARED_TAB_ORDER_1", "");
        Utils.saveString(context, "SHARED_TAB_ORDER_2", "");
        Utils.saveString(context, "SHARED_TAB_ORDER_3", "");
        Utils.saveString(context, "SHARED_TAB_ORDER_4", "");
        Utils.saveString(context, "SHARED_TAB_ORDER_5", "");
        Utils.saveLong(context, "SHARED_OFFERWALL_CLICK_DT_1", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_CLICK_DT_2", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_CLICK_DT_3", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_CLICK_DT_4", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_CLICK_DT_5", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_CLICK_DT_6", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_CLICK_DT_7", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_SCROLL_DT_1", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_SCROLL_DT_2", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_SCROLL_DT_3", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_SCROLL_DT_4", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_SCROLL_DT_5", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_SCROLL_DT_6", 0);
        Utils.saveLong(context, "SHARED_OFFERWALL_SCROLL_DT_7", 0);

        Utils.saveString(context, "SHARED_OFFERWALL2_USER_ID", "");
        Utils.saveString(context, "SHARED_OFFERWALL2_UNIT_ID", "");

        // The list-driven keys are cleared only if initKeyLists has run, since with empty lists
        // these loops do nothing. The tab-order loop writes the same keys that were cleared above.
        for (String key : categoryKeys) {
            Utils.saveLong(context, key, 0);
        }
        for (String key : tabOrderKeys) {
            Utils.saveString(context, key, "");
        }
        for (String key : rewardKeys) {
            Utils.saveLong(context, key, 0);
        }
        Utils.saveLong(context, "SHARED_OFFERWALL2_RUNTIME", 0);
        for (String key : dtLogKeys) {
            Utils.saveLong(context, key, 0);
        }
    }

    /**
     * Reports the runtime plus each positive display-time value; keys holding 0 or less are left
     * out of the bundle.
     */
    public static void logOfferwall2Duration(Context context, boolean end) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", loadString(context, "SHARED_OFFERWALL2_USER_ID"));
        bundle.putString("unitId", loadString(context, "SHARED_OFFERWALL2_UNIT_ID"));

        bundle.putLong("offerwallRuntime", loadLong(context, "SHARED_OFFERWALL2_RUNTIME"));
        // Becomes true once at least one display-time value is positive, and is sent as nonAction.
        // Example: DT_REC at 1200 with all others at 0 gives a bundle holding DT_REC 1200 and
        // nonAction true.
        boolean nonActionEmpty = false;
        for(String key : dtLogKeys) {
            final long val = loadLong(context, key);
            if(val > 0) {
                nonActionEmpty = true;
                bundle.putLong(key, val);
            }
        }
        bundle.putBoolean("nonAction", nonActionEmpty);
        // The caller's flag is passed through unchanged as normalEnd, as in every log method here.
        bundle.putBoolean("normalEnd", end);
        ReportQueueManager.getInstance().addReport("offerwall2Duration", bundle);
    }

    public static void logTabOrder(Context context, boolean normalEnd) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", loadString(context, "SHARED_OFFERWALL2_USER_ID"));
        bundle.putString("unitId", loadString(context, "SHARED_OFFERWALL2_UNIT_ID"));
        // The index advances for every slot, empty or not, so slot 3 always maps to tabOrder3.
        // Example: with only slots 1 and 3 filled, the bundle holds tabOrder1 and tabOrder3.
        int index = 0;
        for (String key : tabOrderKeys) {
            String value = loadString(context, key);
            if (!value.isEmpty()) {
                bundle.putString(tabOrderValueKeys.get(index), value);
            }
            index++;
        }
        bundle.putBoolean("normalEnd", normalEnd);
        ReportQueueManager.getInstance().addReport("offerwall2TabClickOrder", bundle);
    }

    public static boolean hasOfferwall2Runtime(Context context) {
        // Tests only the SHARED_OFFERWALL2_RUNTIME key, which resetAll sets to 0 and restoreValues
        // may set again.
        return loadLong(context, "SHARED_OFFERWALL2_RUNTIME")!=0;
    }

    /**
     * Writes to one chosen slot and overwrites whatever it holds. Orders 1 to 5 map to the slot
     * keys; any other order leaves the key empty, so nothing is saved.
     */
    public static void saveTabOrderAt(Context context, int order, String tabValue) {
        String key = "";
        switch(order) {
            case 1:
                key = "SHARED_TAB_ORDER_1";
                break;
            case 2:
                key = "SHARED_TAB_ORDER_2";
                break;
            case 3:
                key = "SHARED_TAB_ORDER_3";
                break;
            case 4:
                key = "SHARED_TAB_ORDER_4";
                break;
            case 5:
                key = "SHARED_TAB_ORDER_5";
                break;
            default:
                break;
        }
        if(!TextUtils.isEmpty(key)) Utils.saveString(context, key, tabValue);
    }

    public static void saveTabOrder(Context context, String tabValue) {
        // Fills the first empty slot from 1 to 5. Example: with slots 1 and 2 taken, the value
        // goes into slot 3. Once all five slots are filled, further values are dropped, and the
        // same tab value can occupy several slots.
        if(loadString(context, "SHARED_TAB_ORDER_1").isEmpty()) {
            Utils.saveString(context, "SHARED_TAB_ORDER_1", tabValue);
        } else if(loadString(context, "SHARED_TAB_ORDER_2").isEmpty()) {
            Utils.saveString(context, "SHARED_TAB_ORDER_2", tabValue);
        } else if(loadString(context, "SHARED_TAB_ORDER_3").isEmpty()) {
            Utils.saveString(context, "SHARED_TAB_ORDER_3", tabValue);
        } else if(loadString(context, "SHARED_TAB_ORDER_4").isEmpty()) {
            Utils.saveString(context, "SHARED_TAB_ORDER_4", tabValue);
        } else if(loadString(context, "SHARED_TAB_ORDER_5").isEmpty()) {
            Utils.saveString(context, "SHARED_TAB_ORDER_5", tabValue);
        }
    }

    public static void logOfferwallClick(Context context, boolean normalEnd) {
        Bundle bundle = new Bundle();
        // Unlike the list-driven logs, every field is sent even when it is zero or empty, under
        // fixed report names. This report reads the SHARED_OFFERWALL_ID and unit keys, not the
        // OFFERWALL2 ones.
        bundle.putString("userId", loadString(context, "SHARED_OFFERWALL_ID"));
        bundle.putString("unitId", loadString(context, "SHARED_OFFERWALL_UNIT_ID"));
        bundle.putLong("freeChargingStation1", loadLong(context, "SHARED_CLICK_RECOMMEND"));
        bundle.putLong("freeChargingStation2", loadLong(context, "SHARED_CLICK_INSTALL"));
        bundle.putLong("freeChargingStation3", loadLong(context, "SHARED_CLICK_CPA"));
        bundle.putLong("freeChargingStation4", loadLong(context, "SHARED_CLICK_CPS"));
        bundle.putLong("participationList1", loadLong(context, "SHARED_CLICK_ONGOING"));
        bundle.putLong("participationList2", loadLong(context, "SHARED_CLICK_COMPLETE"));
        bundle.putLong("participationList3", loadLong(context, "SHARED_CLICK_HELP"));
        bundle.putString("refererTab", loadString(context, "SHARED_OFFERWALL_REFERER_TAB"));
        bundle.putString("tabOrder1", loadString(context, "SHARED_TAB_ORDER_1"));
        bundle.putString("tabOrder2", loadString(context, "SHARED_TAB_ORDER_2"));
        bundle.putString("tabOrder3", loadString(context, "SHARED_TAB_ORDER_3"));
        bundle.putString("tabOrder4", loadString(context, "SHARED_TAB_ORDER_4"));
        bundle.putString("tabOrder5", loadString(context, "SHARED_TAB_ORDER_5"));
        bundle.putBoolean("normalEnd", normalEnd);
        ReportQueueManager.getInstance().addReport("offerwallTabClick", bundle);
    }

    public static void logTabClick(Context context, boolean normalEnd) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", loadString(context, "SHARED_OFFERWALL2_USER_ID"));
        bundle.putString("unitId", loadString(context, "SHARED_OFFERWALL2_UNIT_ID"));
        // Only positive counters are added, each under its category key name; the set's iteration
        // order decides only the order in which they are put into the bundle.
        for (String key : categoryKeys) {
            long value = loadLong(context, key);
            if (value > 0) {
                bundle.putLong(key, value);
            }
        }
        bundle.putBoolean("normalEnd", normalEnd);
        ReportQueueManager.getInstance().addReport("offerwall2TabClk", bundle);
    }

    public static void logOfferwallDuration(Context context, boolean normalEnd) {
        Bundle bundle = new Bundle();
        // Sends all fourteen duration values, zeros included, under clickDT and scrollDT names
        // numbered like their storage keys.
        bundle.putString("userId", loadString(context, "SHARED_OFFERWALL_ID"));
        bundle.putString("unitId", loadString(context, "SHARED_OFFERWALL_UNIT_ID"));
        bundle.putLong("clickDT1", loadLong(context, "SHARED_OFFERWALL_CLICK_DT_1"));
        bundle.putLong("clickDT2", loadLong(context, "SHARED_OFFERWALL_CLICK_DT_2"));
        bundle.putLong("clickDT3", loadLong(context, "SHARED_OFFERWALL_CLICK_DT_3"));
        bundle.putLong("clickDT4", loadLong(context, "SHARED_OFFERWALL_CLICK_DT_4"));
        bundle.putLong("clickDT5", loadLong(context, "SHARED_OFFERWALL_CLICK_DT_5"));
        bundle.putLong("clickDT6", loadLong(context, "SHARED_OFFERWALL_CLICK_DT_6"));
        bundle.putLong("clickDT7", loadLong(context, "SHARED_OFFERWALL_CLICK_DT_7"));
        bundle.putLong("scrollDT1", loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_1"));
        bundle.putLong("scrollDT2", loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_2"));
        bundle.putLong("scrollDT3", loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_3"));
        bundle.putLong("scrollDT4", loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_4"));
        bundle.putLong("scrollDT5", loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_5"));
        bundle.putLong("scrollDT6", loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_6"));
        bundle.putLong("scrollDT7", loadLong(context, "SHARED_OFFERWALL_SCROLL_DT_7"));
        bundle.putBoolean("normalEnd", normalEnd);
        ReportQueueManager.getInstance().addReport("offerwallTabDuration", bundle);
    }

    public static void logListSortingClick(Context context, boolean normalEnd) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", loadString(context, "SHARED_OFFERWALL2_USER_ID"));
        bundle.putString("unitId", loadString(context, "SHARED_OFFERWALL2_UNIT_ID"));
        // Adds only positive sort-option counters, each under its storage key name.
        for (String key : rewardKeys) {
            long value = loadLong(context, key);
            if (value > 0) {
                bundle.putLong(key, value);
            }
        }
        bundle.putBoolean("normalEnd", normalEnd);
        ReportQueueManager.getInstance().addReport("offerwall2ListSortingClk", bundle);
    }



    /**
     * Thin wrapper over Utils used by every reader in this class; what a missing key returns is
     * decided by Utils.
     */
    public static long loadLong(Context context, String key) {
        return Utils.loadLong(context, key);
    }


    public static String loadString(Context context, String key) {
        return Utils.loadString(context, key);
    }

    /**
     * Writes each map entry back as a long, overwriting the stored value, then handles the runtime
     * separately. Example: a map holding REC 2 with a value of 0 stores REC 2 and leaves the
     * existing runtime as it was.
     */
    public static void restoreValues(Context context, HashMap<String, Long> lvalues, Long value) {
        for (Map.Entry<String, Long> entry : lvalues.entrySet()) {
            Utils.saveLong(context, entry.getKey(), entry.getValue());
        }
        // The runtime is written only when nonzero, so passing 0 keeps the stored runtime; value
        // is unboxed here, so a null value throws NullPointerException.
        if(value.longValue() != 0) {
            Utils.saveLong(context, "SHARED_OFFERWALL2_RUNTIME", value);
        }
    }
}
