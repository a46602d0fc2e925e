package analytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Decodes the exclude code of an offerwall link: a bit per ad type, CPS 8, CPI 4, CPE 2, CPA 1.
 */
public class AnalyticsManager {

    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public Collection<String> getExcludedTypes(int code) {
        List<String> types = new ArrayList<>();
        if ((code & 8) != 0) types.add("CPS");
        if ((code & 4) != 0) types.add("CPI");
        if ((code & 2) != 0) types.add("CPE");
        if ((code & 1) != 0) types.add("CPA");
        return types;
    }
}
